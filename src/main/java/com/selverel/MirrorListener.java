/*
 * Events arrive in order: onCameraOpened when the camera is acquired, onCameraReady once the
 * preview starts, then onCameraFrame for each frame, with the size read at open.
 */
package com.selverel;

/**
 * Receives the camera events of a CameraView.
 */
public interface MirrorListener {
	public void onCameraOpened(CameraView cameraView);

	/**
	 * The preview has started; frames follow.
	 */
	public void onCameraReady();

	/**
	 * One preview frame in the camera's preview format (NV21 by default).
	 */
	public void onCameraFrame(byte[] data, int width, int height);
}
