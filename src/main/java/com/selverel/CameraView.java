/*
 * Keeps a hardware camera running only while the activity is resumed and the view is shown.
 * Lifecycle signals, visibility changes and attach all go through updateCamera, which cancels any
 * pending CameraOpenTask and then either posts a new one or closes the camera. openCamera acquires
 * the camera, reads its preview size, points the preview at an offscreen SurfaceTexture and
 * registers this view for frames. Each frame is downsampled into previewBitmap, the view is
 * invalidated, and the frame goes on to the listener. camera and texture are set together on open
 * and cleared together on close.
 */
package com.selverel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;

import com.selverel.libs.signal.SignalListener;

import java.io.IOException;

/**
 * Runs the camera preview while the view is shown and the activity is resumed, passes every frame
 * to the listener and draws a small grey copy of the latest one.
 */
public class CameraView extends View implements SignalListener, Camera.PreviewCallback {

	public boolean allowCameraSwitch;
	public MirrorListener listener;
	// draws the preview flipped left to right, like a mirror
	public boolean mirrorPreview;

	int cameraId = 0;
	Camera camera;
	// never attached to GL; the camera only needs somewhere to send the preview
	SurfaceTexture texture;
	int frameWidth, frameHeight;
	/**
	 * Starts true so the camera can open on attach before any onResume signal has arrived.
	 */
	boolean resumed = true;
	CameraOpenTask openTask = new CameraOpenTask(this);

	Bitmap previewBitmap;
	int[] previewPixels;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	Rect bounds = new Rect();

	public CameraView(Context context) {
		super(context);
	}

	public boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() > 1;
	}

	public int getCameraNumber() {
		return this.cameraId;
	}

	/**
	 * Moves to the next camera, reopening it if the preview is running.
	 */
	public void switchCamera() {
		if (!this.allowCameraSwitch || !hasMultipleCameras()) {
			return;
		}
		// closeCamera nulls camera, so whether the preview was running must be read first; if it
		// was not, the new id is simply used on the next open.
		boolean wasOpen = this.camera != null;
		closeCamera();
		// Wraps around, e.g. with two cameras id 1 goes back to 0.
		this.cameraId = (this.cameraId + 1) % Camera.getNumberOfCameras();
		if (wasOpen) {
			openCamera();
		}
	}

	@Override
	public void onSignal(Object source, Comparable name, Object[] args) {
		if ("onResume".equals(name)) {
			this.resumed = true;
			updateCamera();
		} else if ("onPause".equals(name) || "onDestroy".equals(name)) {
			this.resumed = false;
			closeCamera();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateCamera();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateCamera();
	}

	@Override
	protected void onDetachedFromWindow() {
		closeCamera();
		super.onDetachedFromWindow();
	}

	// the camera runs only while the activity is resumed and the view is on screen
	void updateCamera() {
		// Removing first keeps at most one open task queued, and lets a hide cancel an open that
		// is still pending.
		removeCallbacks(this.openTask);
		if (this.resumed && isShown()) {
			post(this.openTask);
		} else {
			closeCamera();
		}
	}

	void openIfShown() {
		if (this.resumed && isShown()) {
			openCamera();
		}
	}

	void openCamera() {
		// Makes repeated opens harmless, since every updateCamera that finds the view shown posts
		// another open.
		if (this.camera != null) {
			return;
		}
		try {
			this.camera = Camera.open(this.cameraId);
		} catch (RuntimeException e) {
			// in use by another app or not available
			this.camera = null;
			return;
		}
		// Read once per open; it sizes the downsampled preview and is passed with every frame.
		Camera.Size size = this.camera.getParameters().getPreviewSize();
		this.frameWidth = size.width;
		this.frameHeight = size.height;
		// The listener hears of the camera before the preview target and callback are set;
		// onCameraReady follows only if startPreview is reached.
		if (this.listener != null) {
			this.listener.onCameraOpened(this);
		}
		this.texture = new SurfaceTexture(0);
		try {
			this.camera.setPreviewTexture(this.texture);
		} catch (IOException e) {
			// closeCamera releases both the camera and the texture created just above.
			closeCamera();
			return;
		}
		this.camera.setPreviewCallback(this);
		this.camera.startPreview();
		if (this.listener != null) {
			this.listener.onCameraReady();
		}
	}

	void closeCamera() {
		if (this.camera == null) {
			return;
		}
		// The callback is removed before stop and release so that no further frames are delivered
		// to this view for a camera being torn down.
		this.camera.setPreviewCallback(null);
		this.camera.stopPreview();
		this.camera.release();
		this.camera = null;
		this.texture.release();
		this.texture = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Drops frames from any camera other than the current one, such as the one replaced by
		// switchCamera.
		if (cam != this.camera) {
			return;
		}
		updatePreview(data);
		if (this.listener != null) {
			this.listener.onCameraFrame(data, this.frameWidth, this.frameHeight);
		}
	}

	// grey copy of the frame's luminance plane, every 4th pixel
	void updatePreview(byte[] data) {
		// Every fourth pixel each way, e.g. a 640x480 preview gives a 160x120 bitmap.
		int w = this.frameWidth / 4;
		int h = this.frameHeight / 4;
		// The bitmap and pixel buffer are reallocated only when the frame size changes, for
		// example after switching to a camera with another preview size.
		if (this.previewBitmap == null || this.previewBitmap.getWidth() != w || this.previewBitmap.getHeight() != h) {
			this.previewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			this.previewPixels = new int[w * h];
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The first frameWidth*frameHeight bytes are the luminance rows; e.g. x 2, y 1 at
				// width 640 reads index 4*640+8 = 2568, and the mask makes the signed byte 0-255.
				int l = data[y * 4 * this.frameWidth + x * 4] & 0xFF;
				// Putting the same value in red, green and blue gives a grey, with alpha fully
				// opaque.
				this.previewPixels[y * w + x] = 0xFF000000 | (l << 16) | (l << 8) | l;
			}
		}
		this.previewBitmap.setPixels(this.previewPixels, 0, w, 0, 0, w, h);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.previewBitmap == null) {
			return;
		}
		canvas.save();
		if (this.mirrorPreview) {
			// A scale of -1 about the vertical centre line flips the drawing left to right.
			canvas.scale(-1, 1, getWidth() / 2f, 0);
		}
		this.bounds.set(0, 0, getWidth(), getHeight());
		// A null source rect stretches the whole bitmap over the view, without keeping its aspect
		// ratio.
		canvas.drawBitmap(this.previewBitmap, null, this.bounds, this.paint);
		canvas.restore();
	}
}
