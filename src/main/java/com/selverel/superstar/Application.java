package com.selverel.superstar;

import android.util.Log;

import com.selverel.appsupport.AppKeys;
import com.selverel.appsupport.PickerDataProvider;
import com.selverel.libs.activities.ActivityHelper;
import com.selverel.libs.activities.ModelPickerActivity;
import com.selverel.libs.nativelink.JNIHelper;
import com.selverel.libs.picker.PickerDataLoader;
import com.selverel.libs.thread.ThreadUtils;
import com.selverel.superstar.a.FaceModel;
import com.selverel.superstar.a.ModelRepository;

import org.acra.annotation.ReportsCrashes;

import java.lang.ref.WeakReference;

import greendroid.app.GDApplication;

@ReportsCrashes(formKey = "")
public class Application extends GDApplication implements PickerDataProvider {

    /**
     * Filled by getModelNames from the bundled plist, and null until its first call.
     */
    public static FaceModel[] plistModels = null;
    public static FaceModel[] repoModels = null;
    private String[] modelNames = null;
    private String[] modelUrls = null;
    /**
     * Starts true so the first getModelUrls call builds the list, and is set again wherever saved
     * models may have changed.
     */
    public static boolean urlsStale = true;
    public static WeakReference<Application> instance;

    static {
        JNIHelper.smartLoadLibrary("gnustl_shared");
        JNIHelper.smartLoadLibrary("selverel");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppKeys.setupAcra(this);
        ActivityHelper.register(this);

        // A weak reference, so this static field does not keep the Application reachable by
        // itself.
        instance = new WeakReference<Application>(this);
        AppKeys.getInstance().flurryKey = "YOUR_FLURRY_API_KEY";
        AppKeys.getInstance().adKey = "YOUR_ADMOB_AD_UNIT_ID";
        AppKeys.getInstance().chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
        AppKeys.getInstance().chartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

        ThreadUtils.startLoad();
    }

    /**
     * Depends on onCreate having set instance.
     */
    public static Application getInstance() {
        return instance.get();
    }

    public String[] getModelUrls() {
        // Rebuilds only when marked stale or nothing is cached. If the repository has no model
        // list, it returns null and leaves urlsStale true, so the next call tries again.
        if (urlsStale || modelUrls == null) {
            repoModels = ModelRepository.getInstance().getModels();
            if (repoModels == null) {
                return null;
            }
            String prefix = "file://" + ModelRepository.getInstance().getBasePath() + "/";
            Log.d("SuperStarApplication", prefix);
            modelUrls = new String[repoModels.length];
            for (int i = 0; i < repoModels.length; ++i) {
                modelUrls[i] = prefix + repoModels[i].fileName;
                Log.d("SuperStarApplication", modelUrls[i]);
            }
            urlsStale = false;
        }
        return modelUrls;
    }

    public String[] getModelNames() {
        // Parsed only once; later calls return the cached array and never reread the plist.
        if (modelNames != null) {
            return modelNames;
        }

        plistModels = FaceModel.parseModelInfo("models/info.plist");
        modelNames = new String[plistModels.length];
        for (int i = 0; i < plistModels.length; ++i) {
            modelNames[i] = plistModels[i].fileName;
        }
        return modelNames;
    }

    @Override
    public Object providePickerData(Object context, int id) {
        // Any other context type or id falls through to null.
        if ((context instanceof ModelPickerActivity)) {
            if (id == 1) {
                return new PickerDataLoader(this, getModelNames());

            }
            if (id == 2) {
                return new PickerDataLoader(this, getModelUrls());
            }
            if (id == 3) {
                ModelPickerActivity act = (ModelPickerActivity) context;
                ModelRepository.getInstance().select(act.selection);
                // Marks the URL list stale so the next id 2 request rebuilds it after the
                // selection.
                urlsStale = true;
                return null;
            }
        }
        return null;
    }
}
