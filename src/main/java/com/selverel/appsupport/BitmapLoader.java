package com.selverel.appsupport;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;

import com.selverel.libs.thread.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * BitmapLoader Utility for Bitmap loading and subsampling
 */

public class BitmapLoader {

	
    // maximum number of pixels of loaded images
    private static int pixelCount;
    
    static {
    	// The default limit is memory class × 1,440,000 / 48, which is 30,000 pixels per unit. A
    	// memory class of 32 gives 960,000 pixels.
    	computePixelCount(1440000, 48.0);
    }
    
    /**
     * One Canvas is shared by all makeMutable calls, and setBitmap points it at each new target.
     */
    static Canvas canvas = new Canvas();

    /**
     * Set the maximum number of pixels the loaded images can have.
     * @param n
     */
    public static void setPixelCount(int n) {
    	if (n < 4)
    		throw new IllegalArgumentException("n must be >= 4; given: " + n);
    	
    	pixelCount = n;
    }
    
    /**
     * Set the pixel count from the device memory class, scaled by the given
     * value and divided by the estimated bytes per pixel.
     * @param memoryBytes - scale applied to the device memory class
     * @param bytesPerPixel - estimated bytes used per pixel.
     */
    public static void computePixelCount (int memoryBytes, double bytesPerPixel) {
    	// memoryBytes is a multiplier on getMemoryClass. The result n is checked again by
    	// setPixelCount, so it must also come out at 4 or more.
    	if (memoryBytes < 4)
    		throw new IllegalArgumentException("n must be >= 4; given: " + memoryBytes);
    	
    	// This is computed in double and truncated. For example, memory class 64 × 1,440,000 / 48
    	// = 1,920,000.
    	int n = (int)((double) DeviceInfo.getMemoryClass() * memoryBytes / bytesPerPixel);
    	
    	setPixelCount(n);
    }
    
    public static int getPixelCount() {
    	return pixelCount;
    }
    
    /**
     * Open image source given its path, using the app's assets
     * 
     * - see: openImageSourceFrom()
     * 
     * @param path
     * @return
     */
    public static ImageSource openImageSource(String path) {
    	return openImageSourceFrom(path, AppKeys.getContext().getAssets());
    }
    
    /**
     * Open image source given its path and assetManager on this platform
     * 
     * The returned ImageSource will either be a FileImageSource or 
     * AssetImageSource, depending on the path.
     * 
     * The path values will either be full paths to the files in the filesystem
     * (i.e. "/sdcard/file.jpg"), or will be prefixed with some scheme
     * (i.e. "file://" for filesystem / "asset://" for application packaged assets
     *
     * In the case of "file://", that will be stripped away giving an 
     * fileImageSource
     * 
     * @param assetManager
     * @param path
     * @return
     */
    public static ImageSource openImageSourceFrom(String path, AssetManager assetManager) {
    	ImageSource imsrc = null;
		
    	if (path.startsWith("asset://"))
    		imsrc = new AssetImageSource(assetManager, path);
    	else {
    		String finalpath;
    		if (path.startsWith("file://"))
    			finalpath = path.substring("file://".length());
    		else
    			finalpath = path;
    		
    		imsrc = new FileImageSource(finalpath);
    	}
    	
    	return imsrc;
    }
    
    /******************************************************
     * 
     * Load From Path 
     * 
     *****************************************************/
    /**
     * Load a bitmap from a String representing a full path to a file on the disk, e.g.
     * "/sdcard/file.png".
     * 
     * The bitmap is loaded with the number of pixels restricted to pixelcount squared.
     * 
     * @param path
     * @param pixelcount
     * @return
     * @throws IOException 
     */
    @Deprecated
    public static Bitmap loadBitmap(String path, Bitmap.Config config, int pixelcount) throws IOException {
    	return loadBitmapFile(new File(path), config, pixelcount);
    }
    
    /**
     * @deprecated
     * @param f
     * @param config
     * @param pixelcount
     * @return
     * @throws IOException
     */
    @Deprecated
    public static Bitmap loadBitmapFile(File f, Bitmap.Config config, int pixelcount) throws IOException {
    	return loadBitmapFromSource(new FileImageSource(f), config, pixelcount);
    }
    
    /**
     * Here pixelcount is the total pixel limit, unlike the deprecated loaders, which square it.
     */
    public static Bitmap decodeFile(File f, Bitmap.Config config, int pixelcount) throws IOException {
    	return decodeBitmapSampled(new FileImageSource(f), config, pixelcount);
    }
    
    /**
     * Load a bitmap from an asset bundle
     * @param am
     * @param path
     * @param config
     * @param pixelcount
     * @return
     * @throws IOException
     */
	@Deprecated
    public static Bitmap loadAssetBitmap(AssetManager am, String path, Bitmap.Config config, int pixelcount) throws IOException {
    	return loadBitmapFromSource(new AssetImageSource(am, path), config, pixelcount);
    }
    
    public static Bitmap decodeAssetBitmap(AssetManager am, String path, Bitmap.Config config, int pixelcount) throws IOException {
    	return decodeBitmapSampled(new AssetImageSource(am, path), config, pixelcount);
    }
    
    /**
     * Interpret this path as a path to a file or AssetImageSource,
     * so either the path is "asset://" prefixed (AssetImageSource) or
     * it is treated as a full path to a file. 
     * 
     * @param path
     * @param config
     * @param pixelcount
     * @return
     * @throws IOException
     */
    @Deprecated
    public static Bitmap loadBitmapPath(String path, Bitmap.Config config, int pixelcount) throws IOException {
    	return loadBitmapFromSource(openImageSource(path), config, pixelcount);
    }
    
    public static Bitmap decodeBitmap(String path, Bitmap.Config config, int pixelcount) throws IOException {
    	return decodeBitmapSampled(openImageSource(path), config, pixelcount);
    }
    
    /**
     * Load a bitmap from the interface ImageSource 
     * - this is meant to be agnostic of the bitmap format,
     *   whether it is loaded from a file or asset package, or whatever
     * @param src - 
     * @param pixelCount - the pixel limit is this value squared.
     * @return
     * @throws IOException
     */
    @Deprecated
    public static Bitmap loadBitmapFromSource(ImageSource src, Bitmap.Config config, int pixelCount) throws IOException {
    	// The argument is squared, so 1000 gives a limit of 1,000,000 pixels. Values above 46340
    	// overflow to a negative limit, which decodeBitmapSampled rejects.
    	return decodeBitmapSampled(src, config, pixelCount * pixelCount);
    }
    
    
    /**
     * Decode a bitmap, subsampled so that it has at most pixelCount pixels.
     * A pixelCount of -1 means no limit.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Bitmap decodeBitmapSampled(ImageSource src, Bitmap.Config inPreferredConfig, int pixelCount) throws IOException {
    	// The first pass decodes only the bounds into outWidth and outHeight.
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;

    	InputStream boundsStream = src.openStream();
    	BitmapFactory.decodeStream(boundsStream, null, options);
    	boundsStream.close();
    	
    	
    	int scale = 1;
    	
    	if (pixelCount != -1) {
	    	if (pixelCount < 0)
	    		throw new RuntimeException("negative PIXEL_COUNT? " + pixelCount);
	    	
	    	
	    	int pix;
	    	// The scale grows by 1 until the integer-divided size fits. For 4000x3000 with a limit
	    	// of 1,000,000: scale 3 gives 1333×1000 = 1,333,000, and scale 4 gives 1000×750 =
	    	// 750,000, so the result is 4.
	    	do {
	    		pix = (options.outWidth / scale) * (options.outHeight / scale);
	    		
	    		if (pix > pixelCount)
	    			scale++;
	    	} while (pix > pixelCount);
    	}
    	
    	// A scale above 1 is raised to a power of two (3 becomes 4, 5 becomes 8), as the decoder
    	// rounds other values down. A larger scale only shrinks the result, so the limit still holds.
    	if (scale > 1)
    		scale = Integer.highestOneBit(scale - 1) << 1;
    	
    	// A fresh Options object is used so that inJustDecodeBounds from the first pass is not
    	// carried over.
    	options = new BitmapFactory.Options();
    	
    	options.inSampleSize = scale;
    	options.inPreferredConfig = inPreferredConfig;
    	// inMutable exists only from API 11. The decoded bitmap is then mutable there.
    	if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
    		options.inMutable = true;
    	
    	InputStream stream = src.openStream();
    	Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
    	stream.close();
    	
    	// decodeStream returns null rather than throwing on data it cannot decode, so null becomes
    	// an IOException.
    	if (bitmap == null)
    		throw new IOException("Bitmap failed to decode");
    	
    	return bitmap;    	
    }
    
    public static BitmapFactory.Options readBounds(ImageSource src) {
    	return readBoundsInto(src, null);
    }
    
    /**
     * IO errors are swallowed and options is still returned. Callers must check outWidth and
     * outHeight themselves before using them.
     */
    public static BitmapFactory.Options readBoundsInto(ImageSource src, BitmapFactory.Options options) {
    	
    	if (options == null)
    		options = new BitmapFactory.Options();
    	
    	options.inJustDecodeBounds = true;
    	
    	try {
    	    InputStream stream = src.openStream();
    	    BitmapFactory.decodeStream(stream, null, options);
    	    stream.close();
    	} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
    	
    	return options;
    }

    
	/**
	 * bitmap that is guaranteed to be mutable and ARGB_8888
	 * (and, before API 12, alpha-capable)
	 * @param src
	 * @return
	 */
	public static Bitmap makeMutable(Bitmap src) {
		if (src == null)
			throw new NullPointerException("trying to make a null bmp mutable");
		
		Bitmap dst;
		
		// src is returned as is only if it is mutable and ARGB_8888, and, below API 12, also has
		// alpha. Otherwise it is copied.
		if (src.isMutable() && src.getConfig() == Bitmap.Config.ARGB_8888
				&& !(DeviceInfo.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB_MR1 && !src.hasAlpha()))
			dst = src;
		else {
			dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(dst);
			canvas.drawBitmap(src, 0, 0, null);
			
			// Once a copy is made, the passed-in bitmap is recycled, so callers must use only the
			// returned one.
			src.recycle();
		}
		
		return dst;
	}
	
	/**
	 * Save a given bitmap to the sdcard/Pictures gallery.
	 * 
	 * The photoType is the file name, optionally preceded by sub folders
	 * ("folder/name"), and optionally by an album name ("@Album/folder/name").
	 *
	 * @param activity
	 * @param bitmap
	 * @param photoType
	 */
	public static void saveToGallery(Activity activity, Bitmap bitmap, String photoType, OnFileSavedListener listener) {
		PhotoSaver saver = new PhotoSaver();
		saver.context = activity;
		saver.bitmap = bitmap;
		
		String appName = activity.getString(activity.getApplicationInfo().labelRes);
		appName = appName.replaceAll("\\s+", "-");

		//use "@Album Name/photoType" to give the desired album name
		String albumName = "MyPhotos";
		
		String baseName = photoType;
		// "@Album/folder/name" gives album "Album/folder" and file "name". An "@" form needs a
		// slash after the album name, or substring throws.
		if (photoType.startsWith("@")) {
			photoType = photoType.substring(1);
			int firstslash = photoType.indexOf("/");
			albumName = photoType.substring(0,  firstslash);
			baseName = photoType.substring(firstslash + 1);
		}
		
		//and sub folders
		if (baseName.indexOf("/") >= 0) {
			int lastSlash = baseName.lastIndexOf("/");
			int firstSlash = baseName.indexOf("/");
			String folders = baseName.substring(0,  lastSlash);
			
			// "a/b/name" gives "MyPhotos/a/b". A leading slash, as in "/a/name", gives
			// "MyPhotos/a".
			if (firstSlash > 0)
				albumName += "/" + folders;
			else
				albumName += folders;
			baseName = baseName.substring(lastSlash + 1);
		}

		saver.baseName = baseName;
		saver.albumName = albumName;
		saver.listener = listener;
		
		// AsyncTask.execute is for use from the UI thread, so other threads save in place instead.
		if (ThreadUtils.isOnUiThread()) {
			saver.execute(new Integer[0]);
		}
		else {
			//not on the UI thread: save now, then report the result from the UI thread
			saver.savePhotoInBackground((Integer[]) null); //save immediately
			ThreadUtils.getMainHandler().post(new SaveRunnable(saver)); //then notify file is saved after
		}
	}


}
