package com.selverel.appsupport;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;

/**
 * AppKeys - Stores API Keys (ads, flurry, chartboost) in centralized location.
 * And also store any app-dependent shared values.
 * 
 * Also provides methods to open the store page for its own app,
 *   or for another app, by package name (com.example.my.app),
 *   and to set up ACRA crash reporting.
 *   
 * Singleton, as an easy location to stick set once, use often values.
 * 
 */
public class AppKeys {
	//flurry key
	public String flurryKey;
	
	//admob key
	public String adKey;

	//chartboost keys
	public String chartboostAppId;
	public String chartboostAppSignature;
	
	//ad config
	public AdConfig config = new AdConfig();
	
	// which app store, used when trying to open store page
	public Store store = null;

	
	/**
	 * Created on the first getInstance call and then kept in this static field.
	 */
	static AppKeys instance = null;
	
	public static AppKeys getInstance() {
		if (instance == null) {
			instance = new AppKeys();
		}
		
		return instance;
	}
	
	//the application context
	public static Context appContext = null;

	//the application object
	public static Application application = null;
	
	/**
	 * Throws instead of returning null, so every helper that needs a context fails at once until
	 * setContext or initAcra has run.
	 */
	public static Context getContext() {
		if (appContext == null) {
			throw new RuntimeException("AppKeys setContext not set");
		}
				
		return appContext;
	}
	
	/**
	 * Only the application context is kept, so the static field does not hold on to an Activity
	 * passed in.
	 */
	public static void setContext(Context context) {
		appContext = context.getApplicationContext();
	}
	
	
	

	public static String getPackageName() {
		return AppKeys.getContext().getPackageName();		
	}
	

	
	/**
	 * Open ownApp store, given we are in the Activity, mContext
	 * @param mContext
	 */
	public static void openOwnStore(Context mContext) {
		openStore(mContext, getPackageName());
		
	}

	public static void openStore(Context mContext, String productId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK allows starting from a non-Activity context, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String uri = "";

		if (isAmazonInstall())
			uri = "http://www.amazon.com/gp/mas/dl/android?p=" + productId;
		else if (getInstance().store == Store.Samsung) {
			uri = "samsungapps://ProductDetail/" + productId;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// added only on API 12 and later
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
		}
		else
			uri = "market://details?id=" + productId;

		intent.setData(Uri.parse(uri));
		
		
		try {
			mContext.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			//fall back to the normal google play store page
			
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			uri = "market://details?id=" + productId;

			try {
				marketIntent.setData(Uri.parse(uri));
				
				mContext.startActivity(marketIntent);
			}
			catch (ActivityNotFoundException e2) {
				//no store app can open the page
				
				MessageUtils.showToast("no app store found?");
			}
			
		}
	}
	
	/**
	 * Check/get the installer package name 
	 * @return
	 */
	public static String getInstallerPackage() {
		// getInstallerPackageName returns null when the installer is unknown.
		PackageManager pm = getContext().getPackageManager();		
		String installerName = pm.getInstallerPackageName(getPackageName());

		
		return installerName;
	}
	
	/**
	 * Whether the installer package name contains "amazon"
	 * @return
	 */
	public static boolean isAmazonInstall() {
		String name = getInstallerPackage();
		if (name == null)
			return false;
		
		// Locale.US keeps the lower-casing the same whatever the device locale is.
		name = name.toLowerCase(Locale.US);
		
		return name.contains("amazon");
	}
	
	public static void setApplication(Application application) {
		AppKeys.application = application;
	}
	
    /**
     * Setup ACRA with default config
     * @param app
     */
    public static void setupAcra(Application app) {
    	ACRA.getNewDefaultConfig(app);
    	
    	
    	initAcra(app, "http://crash-reports.example/nativemobile/androidapps/ACRA/add.php?id=");
    }
    
    /**
     * setup ACRA, reporting to the given url followed by the app package name
     * (as returned by getPackageName()).
     * 
     * @param app
     * @param reportUrl - the report url we want ACRA to report to/use
     */
	public static void initAcra(Application app, String reportUrl) {
		// Context and application are filled in only if unset, so values set earlier are kept. The
		// report URL is reportUrl plus the package name, for example "...add.php?id=" +
		// "com.example.app".
		if (appContext == null) {
			setContext(app);
		}
		
		if (application == null)
			setApplication(app);
		
		
		ACRAConfiguration acraConfig = ACRA.getConfig();
		String url = reportUrl + getPackageName();
		Log.d("AppKeys", "ACRA url = [" + url + "]");
		acraConfig.setFormUri(url);
		acraConfig.setFormKey("");
		ACRA.setConfig(acraConfig);
		
		ACRA.init(app);
		
		ACRA.getErrorReporter().checkReportsOnApplicationStart();

	}

}
