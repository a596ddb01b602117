/*
 * Posted by setBackgroundBitmap to hand the bitmap to native code on the render thread. Debug log
 * lines mark the start and the finish of that native call.
 */
package com.selverel.superstar.layout;

import android.graphics.Bitmap;
import android.util.Log;

class SetBackgroundBitmapTask implements Runnable {
	final SuperStarGLView view;
	final Bitmap bitmap;
    SetBackgroundBitmapTask(SuperStarGLView view, Bitmap bitmap) {
        this.view = view;
		this.bitmap = bitmap;
    }		
    @Override
    public void run() { 
		Log.d("SuperStarGLView","jniSetBackgroundBitmap start");
		view.jniSetBackgroundBitmap(bitmap);
		Log.d("SuperStarGLView", "jniSetBackgroundBitmap finish");
	}

}
