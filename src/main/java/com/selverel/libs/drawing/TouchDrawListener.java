/*
 * Single-method callback set through TouchDrawHandler.setListener; index is the photo's position
 * in the handler's list.
 */
package com.selverel.libs.drawing;

/**
 * Told when a photo of a TouchDrawHandler is tapped (touched and released without moving).
 */
public interface TouchDrawListener {
	public void onPhotoSelected(TouchDrawHandler handler, int index);
}
