/*
 * Posted to the main handler by setHair when loading the hair bitmaps runs out of memory; shows a
 * message dialog using the view's context.
 */
package com.selverel.superstar.layout;

import com.selverel.appsupport.MessageUtils;

class ShowLowMemoryTask implements Runnable {		
	final SuperStarGLView view;
	ShowLowMemoryTask(SuperStarGLView view) { this.view = view; }
    @Override
    public void run() { MessageUtils.showMessageDialog(view.getContext(), "Not enough memory to load hair style"); }
}
