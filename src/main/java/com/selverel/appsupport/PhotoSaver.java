package com.selverel.appsupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 
 * PhotoSaver - help to save a bitmap, create file, and saving bitmap in image to file
 * 
 * When you call execute on this class, it will:
 *  1. save bitmap to file (off the main thread), and
 *  2. call onSaved (on the main thread)
 *  
 *  So, onSaved is good place to put any UI notification about the photo saved
 */
public class PhotoSaver extends AsyncTask {

	public Context context;
	public Bitmap bitmap;
	
	/**
	 * This is set in savePhoto just before writing. A failed save leaves it null, and onSaved then
	 * passes null to the listener.
	 */
	public File savedFile;
	
	public String baseName = "MakeupPhoto";

	public String albumName;
	
	public OnFileSavedListener listener;

	@Override
	protected Object doInBackground(Object... params) {
		return savePhotoInBackground(Arrays.copyOf(params, params.length, Integer[].class));
	}
	@Override
	protected void onPostExecute(Object result) {
		onSaved((Integer)result);
	}
	
	/**
	 * Save the photo off the main (GUI) thread
	 * @param params
	 * @return
	 */
	protected Integer savePhotoInBackground(Integer... params) {
    	// An IOException is logged and clears savedFile, so onSaved reports the failed save.
    	try {
			savePhoto();
		} catch (IOException e) {
			e.printStackTrace();
			savedFile = null;
		}
		
		return 0;
	}
	
	/**
	 * Handle the notification about the saving the photo
	 * 
	 * executed on the GUI thread
	 * @param result
	 */
    protected void onSaved(Integer result) {
		if (savedFile != null) {
			String tempFileDisplayName = savedFile.getName().replace(".jpg", "");
			String fileDisplayMessage = "File saved as " + tempFileDisplayName + " in " + albumName + " folder.";
			
			Toast.makeText(context, fileDisplayMessage, Toast.LENGTH_SHORT).show();
		}
		
		if (listener != null)
			listener.onFileSaved(savedFile);
	}

    
    
	public void savePhoto() throws IOException {
    	File filepath = null;
    	File directory;

		directory = new File(Environment.getExternalStorageDirectory().getPath() + "/Pictures/" + albumName + "/");
		
		// The mkdirs result is not checked. If the directory cannot be made, the error shows up
		// when FileOutputStream opens the file.
		if (!directory.exists() || !directory.isDirectory())
			directory.mkdirs();
    	
    	// A name ending in ".jpg" is used as is and replaces any file with that name. Other names
    	// get the next free number.
    	if (baseName.endsWith(".jpg"))
    		filepath = new File(directory, baseName);
    	else
    		filepath = nextAvailableFile(directory, baseName, ".jpg");
		
		savedFile = filepath;
		
		Log.d("FinAct", "filepath: " + filepath.getPath());
		
    	FileOutputStream jpegOut = new FileOutputStream(filepath);
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpegOut);
    	jpegOut.close();
    	
		// Start a scan over the written file, so that gallery is updated straight away.
    	new MediaScanner(this.context, filepath.getAbsolutePath(), null).scan();
    }
    
    /**
     * Given a directory and a base filesystem candidate on that directory,
     * return the file numbered one past the highest existing number.
     * @param directory
     * @param base
     * @param suffix
     * @return
     */
    public static File nextAvailableFile(File directory, String base, String suffix) {
    	
    	// With MakeupPhoto1.jpg and MakeupPhoto7.jpg present, this gives MakeupPhoto8.jpg. With
    	// none present it gives MakeupPhoto1.jpg.
    	int i = 0;
    	
    	File[] files = directory.listFiles(new PrefixSuffixFilter(base, suffix));
    	if (files != null) {
    		for (File f : files) {
    			String trimmed = f.getName().replaceAll("/", "");
    			// base and suffix are regular expressions here, so the "." in ".jpg" matches any
    			// character.
    			trimmed = trimmed.replaceAll(base, "");
    			trimmed = trimmed.replaceAll(suffix, "");
    			
    			try {
    				// Names whose remainder is not a number are skipped.
    				int fnum = Integer.parseInt(trimmed);
    				
    				i = Math.max(i, fnum);
    			} catch (NumberFormatException e) {
    			}
    		}
    	}
    	
    	i++;
    	return new File(directory.getAbsolutePath() + "/" + base + i + suffix);
    }
    



}
