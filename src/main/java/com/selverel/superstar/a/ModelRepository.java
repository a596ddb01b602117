/*
 * A lazily created singleton over one storage folder of saved models. nextModelFile picks a free
 * base name for a new save, and getModels loads every model that loads without error. select
 * remembers one model, first decoding its photo when it came from storage. The selection lives
 * only in memory and is shared through getInstance.
 */
package com.selverel.superstar.a;

import android.graphics.Bitmap;
import android.util.Log;

import com.selverel.appsupport.BitmapLoader;
import com.selverel.appsupport.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user's saved models: model_N.png with its model_N.dat in one storage folder, and the model
 * last chosen in the picker.
 */
public class ModelRepository
{
    static ModelRepository instance = null;
    FaceModel selected = null;

    public static ModelRepository getInstance()
    {
        if (instance == null)
            instance = new ModelRepository();
        return instance;
    }

    public File getModelDir()
    {
        return StorageUtils.getStorageDir("SuperStarModels");
    }

    public String getBasePath()
    {
        return getModelDir().getAbsolutePath();
    }

    /**
     * Returns <dir>/model_N without extension (FaceModel appends ".png"), N the first number whose
     * .png is not taken. Creates the folder.
     */
    public File nextModelFile() throws IOException
    {
        File dir = getModelDir();
        // Throws only when the folder is missing and cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        int n = 1;
        // Counts up from 1, so a gap left by a deleted model is reused: with model_1 and model_3
        // present, model_2 is returned.
        while (new File(dir, "model_" + n + ".png").exists())
            n++;
        return new File(dir, "model_" + n);
    }

    /**
     * Every model with both its .png and .dat, by file name; null when there is none yet.
     */
    public FaceModel[] getModels()
    {
        // list gives null when the folder is missing or unreadable, and that is reported the same
        // as having no models.
        String[] names = getModelDir().list();
        if (names == null)
            return null;
        // The sort is by string, so model_10 comes before model_2.
        Arrays.sort(names);
        ArrayList<FaceModel> models = new ArrayList<FaceModel>();
        for (String name : names)
        {
            if (!name.endsWith(".png"))
                continue;
            FaceModel model = new FaceModel();
            model.setFileName(name);
            try
            {
                model.load();
                models.add(model);
            }
            catch (IOException e)
            {
                // A model whose load throws is logged and left out, so one bad file does not hide
                // the rest.
                Log.w("ModelRepository", "skipping " + name + ": " + e.getMessage());
            }
        }
        // An empty result becomes null, the same as the missing-folder case.
        return models.isEmpty() ? null : models.toArray(new FaceModel[models.size()]);
    }

    /**
     * A saved model gets its photo decoded at full size here, since its points are in photo pixels.
     */
    public void select(FaceModel model)
    {
        // Skipped for asset models and for models whose bitmap is already set, so selecting a
        // model again does not decode it again.
        if (model != null && !model.isInAssets() && model.getBitmap() == null)
        {
            try
            {
                model.setBitmap(BitmapLoader.decodeFile(new File(model.getFilePath()), Bitmap.Config.ARGB_8888, -1));
            }
            catch (IOException e)
            {
                // A failed decode is only logged, and the model is still selected, without a
                // bitmap.
                Log.w("ModelRepository", "could not load " + model.getFilePath() + ": " + e.getMessage());
            }
        }
        // Passing null clears the selection.
        selected = model;
    }

    public FaceModel getSelected()
    {
        return selected;
    }
}
