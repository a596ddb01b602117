package com.selverel.superstar;

import android.content.res.AssetManager;

import com.selverel.appsupport.AppKeys;

import java.io.File;
import java.io.IOException;

public class AssetSource {

    String path;
    AssetManager assets;

    public AssetSource(String path) {
        // Takes the asset manager from the app-wide context held by AppKeys.
        this(path, AppKeys.getContext().getAssets());
    }

    public AssetSource(String path, AssetManager assets) {
        super();
        this.path = path;
        this.assets = assets;
    }

    public String[] listFiles() throws IOException {
        String[] names;
        if (isAsset()) {
            names = assets.list(getPath());
        } else {
            File file = new File(getPath());
            names = file.list();
        }

        // An empty listing is reported as null
        if ((names == null) || (names.length != 0)) {
            return names;
        }
        return null;
    }

    public String getPath() {
        if (isAsset()) {
            return path.substring("asset://".length());
        }
        if (path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    public boolean isAsset() {
        return path.startsWith("asset://");
    }
}
