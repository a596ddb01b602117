/*
 * Java front end to a native OpenGL editor for a face model, its hair, makeup layers, camera feed,
 * filters, zoom and undo. Most setters check isOnRenderThread: on the render thread they call the
 * jni method directly, otherwise they wrap the same call in a small Runnable task. That task goes
 * to postOnRenderThread and later calls back into this view. setModel, applyMakeup,
 * removeAllMakeup, setBackgroundBitmap, applyFilter and performCameraAdjustment always post, while
 * setHair, setHairPoints(FaceModel, double), setFacePoints and updateCamera throw unless already
 * on the render thread. Shared state is the loaded model size and scale, the matrix hand-over
 * buffers and the delegate that receives render, progress and camera callbacks.
 */
package com.selverel.superstar.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.selverel.JNIEntry;
import com.selverel.glView;
import com.selverel.hair.HairItem;
import com.selverel.appsupport.AssetImageSource;
import com.selverel.appsupport.BitmapLoader;
import com.selverel.geometry.Point2D;
import com.selverel.haircolor.HairColor;
import com.selverel.libs.thread.ThreadUtils;
import com.selverel.superstar.a.FaceModel;
import com.selverel.superstar.makeup.MakeupSet;
import com.selverel.superstar.utils.concurrent.BlockingRunnable;

import java.io.IOException;

public class SuperStarGLView extends glView {
	
	private static final String TAG = "SuperStarGLView";
	
	public SuperStarGLView(Context context) {
		this(context, null);
	}
	
	public SuperStarGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * super.init runs first, then the native registration and setup calls follow in this fixed
	 * sequence.
	 */
	public void initializeJNI() {
		super.init();
		registerSuperStarNatives();
		initSuperStarApplication();
		jniInitFilters();
		registerHairStyleNatives();
		registerMakeupNatives();
		jniInitColorize();
	}
	
	/**
	 * Sets clickability and mTouchEnabled together, so onTouchEvent stops consuming events
	 * whenever accessibility is switched off.
	 */
	public void setViewAccessibility(boolean accessible) {
		setClickable(accessible);
		mTouchEnabled = accessible;
	}
	
	/**
	 * Starts false, so touches are ignored until setViewAccessibility(true) is called.
	 */
	boolean mTouchEnabled;
	
	/**
	 * Touch events are only handled while touch is enabled via setViewAccessibility.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchEnabled) {
			return super.onTouchEvent(event);
		} else {
			// Returning false leaves the event unconsumed, so Android can offer it to other views.
			return false;
		}
	}
	
	// size of the loaded model bitmap; -1 while a new model is being set
	int mModelBmpHeight, mModelBmpWidth;
	/**
	 * Both size getters return -1 from the moment setModel is called until setModel_ has loaded a
	 * bitmap on the render thread.
	 */
	public int getModelBmpHeight() {
		return mModelBmpHeight;
	}
	public int getModelBmpWidth() {
		return mModelBmpWidth;
	}
	/**
	 * Float division of the native display width by the loaded bitmap width; for example 1080
	 * displayed over 540 loaded gives 2.0.
	 */
	public float getScaleDisplayVsLoaded() {
		return jniGetXSize() / mModelBmpWidth;
	}
	
	// scale of the loaded model bitmap relative to the original image
	double mModelScale = 1.0;
	/**
	 * Ratio of loaded to original bitmap width, set in setModel_; it stays 1.0 until a model loads
	 * and is 1.0 for disk models.
	 */
	public double getScaleLoadedVsOriginal() {
		return mModelScale;
	}
	
	public float getXOffset() {
		return jniGetXOffset(); 
	}
	
	/**
	 * Converts the GL Y offset into view coordinates using the current view height.
	 */
	public float getYOffset() {
		// Example: with a view height of 800 and a native Y offset of 200, this returns 600.
		return (this.getHeight() - jniGetYOffset()); 
	}
	
	// the transform matrix for the GL scene
	float [] testVals = new float[9];	
	/**
	 * Rejects any NaN or infinite entry among the nine values by logging and throwing before
	 * anything is applied. Off the render thread, the matrix is copied into tmpMatrix under its
	 * lock and a SetInnerMatrixTask is posted. On the render thread, the values go straight to
	 * setGLViewMatrix.
	 */
	public void setInnerMatrix(final Matrix mat) {
		synchronized (testVals) {
			mat.getValues(testVals);
			for (int i=0; i<testVals.length; i++) if (Float.isNaN(testVals[i]) || Float.isInfinite(testVals[i])) { String err = "bad balue for index "+i+" ("+testVals[i]+")"; Log.e(TAG,err); throw new RuntimeException(err); }
		}
		
		if (!isOnRenderThread()) {
			synchronized (tmpMatrix) {
				// Throws if the caller passed this view's own tmpMatrix as mat.
				if (tmpMatrix == mat) throw new RuntimeException("tmpMatrix == mat WTF? should never happen");
				tmpMatrix.set(mat);
			}			
			postOnRenderThread(new SetInnerMatrixTask(this));	
		} else {
			// On the render thread the values are read again into tmpVals, checked again, and
			// applied at once.
			mat.getValues(tmpVals);
			for (int i=0; i<tmpVals.length; i++) if (Float.isNaN(tmpVals[i]) || Float.isInfinite(tmpVals[i])) { String err = "bad balue for index "+i+" ("+tmpVals[i]+")"; Log.e(TAG,err); throw new RuntimeException(err); }
			
			setGLViewMatrix(tmpVals);
		}				
	}	
	
	// scratch values; tmpMatrix hands the matrix over to the render thread
	float [] tmpVals = new float[9];
	Matrix tmpMatrix = new Matrix();
	
	/**
	 * vals must hold at least nine entries in android.graphics.Matrix index order; the three rows
	 * go to native code as scale, skew and translate for X and Y, then the perspective row.
	 */
	public void setGLViewMatrix(float [] vals) {
		jniSetMatrixVals(
				vals[Matrix.MSCALE_X],vals[Matrix.MSKEW_X ],vals[Matrix.MTRANS_X],
				vals[Matrix.MSKEW_Y ],vals[Matrix.MSCALE_Y],vals[Matrix.MTRANS_Y],
				vals[Matrix.MPERSP_0],vals[Matrix.MPERSP_1],vals[Matrix.MPERSP_2]);				
	}
	
	public void setModel(FaceModel model) {
		// Both sizes are marked -1 on the caller's thread before posting, and setModel_ overwrites
		// them only if the bitmap loads.
		mModelBmpWidth = -1;
		mModelBmpHeight = -1;
		// Posts even when already on the render thread, so the model is always applied later by
		// SetModelTask.
		postOnRenderThread(new SetModelTask(this, model));
	}
	
	/**
	 * Takes the bitmap from the model if it has one, and otherwise from the asset named by
	 * model.fileName. options holds the original size, and the bitmap may be smaller than that. If
	 * reading the asset throws IOException, the trace is printed and modelBmp stays null, so
	 * nothing is sent and both sizes stay -1.
	 */
	final void setModel_(FaceModel model) {
		// the bitmap factory options tell the size of the original image
		Bitmap modelBmp = null;
		BitmapFactory.Options options = null;
		// is this a disk model, or an asset model?
		if (model.getBitmap() != null) {
			// it's a disk model
			modelBmp = model.getBitmap();
			// A disk model has its original size taken from the bitmap itself, so mModelScale
			// comes out as 1.0.
			options = new BitmapFactory.Options();
			options.outWidth = modelBmp.getWidth();
			options.outHeight = modelBmp.getHeight();			
		} else {
			// it's asset bitmap
			try {
				// Bounds come from a separate read, so outWidth is the full asset width even when
				// the decode below comes out smaller.
				options = BitmapLoader.readBounds( new AssetImageSource( getContext().getAssets(), model.fileName ) );// read the bounds without decoding
				modelBmp = BitmapLoader.decodeAssetBitmap(getContext().getAssets(), model.fileName, Bitmap.Config.ARGB_8888, BitmapLoader.getPixelCount());// load the bitmap
				// makeMutable runs on the decoded asset bitmap before native code receives it.
				modelBmp = BitmapLoader.makeMutable(modelBmp);
			} catch (IOException e) { e.printStackTrace(); }			
		}
		
		if (options != null && modelBmp != null) {
			// Example: an asset 4000 wide decoded to 2000 gives 0.5, so a face point at x 1000 is
			// sent as 500. The scale is computed before the point calls below because both use it.
			mModelScale = (double) modelBmp.getWidth() / options.outWidth; // store this for later
			// setFacePoints and setHairPoints both throw off the render thread, so setModel_ must
			// run there, as it does through SetModelTask.
			setFacePoints(model, mModelScale);
			setHairPoints(model, mModelScale);
			mModelBmpWidth = modelBmp.getWidth();
			mModelBmpHeight = modelBmp.getHeight();		
			Log.d("SuperStarGLView","jniSetModelBitmap start");
			jniSetModelBitmap( modelBmp );
			Log.d("SuperStarGLView","jniSetModelBitmap done");
			// Sends 1 for models whose isInAssets is true and 0 otherwise.
			jniSetIsPublicModel(model.isInAssets()?1:0);
		}
	}
	
	public void removeModelBitmap() {
		if (!isOnRenderThread()) {
			postOnRenderThread(new RemoveModelBitmapTask(this));
		} else {
			jniSetModelBitmap(null);
		}
	}
	
	public void removeHair() {
		if (!isOnRenderThread()) {
			postOnRenderThread(new RemoveHairTask(this));
		} else {
			jniSetHairBitmap(null);
		}
	}
	
	/**
	 * Must run on the render thread. A null hair clears the hair bitmap. Otherwise the image and
	 * mask are decoded from assets, combined by JNIEntry.jniCombineHair, and the mask is recycled
	 * once the combine returns. An IOException becomes a RuntimeException. On OutOfMemoryError any
	 * decoded bitmaps are recycled, a ShowLowMemoryTask is posted to the main handler, and the
	 * method returns before any hair point or bitmap is sent.
	 */
	public void setHair(HairItem hair, int cartoonish) {
		if (!isOnRenderThread()) {
			throw new RuntimeException("setHair(HairItem) must be called from openGL Thread.");
		} else {// Load wig data
			if( hair == null ){
				jniSetHairBitmap(null);
			} else {
				Bitmap bmp = null;
				Bitmap mask = null;
				BitmapFactory.Options options = null;
				try {
					options = BitmapLoader.readBounds( new AssetImageSource( getContext().getAssets(), hair.imageFileName ) ); // read the bounds without decoding
					bmp = BitmapLoader.decodeAssetBitmap( getContext().getAssets(), hair.imageFileName, Bitmap.Config.ARGB_8888, BitmapLoader.getPixelCount() );
					mask = BitmapLoader.decodeAssetBitmap( getContext().getAssets(), hair.maskFileName, Bitmap.Config.ARGB_8888, BitmapLoader.getPixelCount() );
					JNIEntry.jniCombineHair(bmp, mask);
					mask.recycle();
				} catch (IOException e) { 
					throw new RuntimeException("could not load hair bitmap ", e);
				} catch (OutOfMemoryError e) {
					if (bmp != null) { bmp.recycle(); }
					if (mask != null) { mask.recycle(); }
					ThreadUtils.getMainHandler().post(new ShowLowMemoryTask(this));
					return;
				}
						
				// scale all the hair points to the size of the hair image
				float scale = (float)bmp.getWidth()/options.outWidth;
				for( int i = 0; i < hair.points.length; i++ ){
					jniSetHairPoint(i, hair.points[i].x*scale, hair.points[i].y*scale);
				}		
				// The cartoonish value and every hair point are sent before the bitmap itself.
				jniSetCartoonish(cartoonish);
				jniSetHairBitmap(bmp );
			}
		}
	}
	
	public void setHairColor(HairColor color) {
		jniSetHairColor(color.red, color.green, color.blue, color.levels);
	}
	
	public void setHairToolMode(HairTool mode) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetHairToolModeTask(this, mode));
		} else {
			// currentToolMode is written only here, on the render thread, so it holds the last
			// mode actually sent to native code.
			currentToolMode = mode;
			jniSetHairToolMode(currentToolMode.getValue());
		}
	}
	HairTool currentToolMode = HairTool.NONE;
	
	/**
	 * Defaults to false; until it is set, undoLastAction does nothing on either thread.
	 */
	public boolean mUndoSupported;
	public void undoLastAction() {
		if( mUndoSupported ){
			if (!isOnRenderThread()) {	
				// UndoLastActionTask calls undoLastAction again on the render thread, where
				// mUndoSupported is checked a second time before jniUndoLastAction.
				postOnRenderThread(new UndoLastActionTask(this));
			} else {
				jniUndoLastAction();
			}
		}
	}
	
	public void setUndoHistoryPath(final String undoHistoryPath) {
		if (!isOnRenderThread()) 
		{			
			postOnRenderThread(new SetUndoHistoryPathTask(this, undoHistoryPath));
		} 
		else 
		{
			Log.d(TAG, "FIND ME: "+undoHistoryPath);
			jniSetUndoHistoryPath(undoHistoryPath);
		}
	}
	
	public void clearUndoHistory() {
		if (!isOnRenderThread()) {	
			postOnRenderThread(new ClearUndoHistoryTask(this));
		} else {
			jniClearUndoHistory();
		}
	}
	
	public void setHairMoveEnabled(boolean enabled) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetHairMoveEnabledTask(this, enabled));
		} else {
			jniSetHairMoveEnabled(enabled?1:0);
		}
	}
	
	/**
	 * Must run on the render thread. Each point from model.getFacePoints() is multiplied by scale
	 * and sent to jniSetModelPoint at its array index.
	 */
	public void setHairPoints(FaceModel model, double scale) {
		if (!isOnRenderThread()) {
			throw new RuntimeException("setHairPoints(Model, double) must be called from openGL Thread.");
		} else {
			Point2D[] points = model.getFacePoints();	// get the points from the Model object
			for (int i=0; i<points.length; i++) {
				jniSetModelPoint(i, (float)(points[i].x*scale), (float)(points[i].y*scale));
			}	
		}
	}
	
	/**
	 * These deprecated overloads skip the render-thread check and send coordinates unscaled. The
	 * double overload narrows its values to float.
	 */
	@Deprecated
	public void setHairPoints(Point2D[] points) {
		for (int i=0; i<points.length; i++) {
			setHairPoint(i, points[i].x, points[i].y);
		}	 
	}
	
	@Deprecated
	public void setHairPoint(int index, float x, float y) {
		jniSetModelPoint(index, x, y);
	}
	
	@Deprecated
	public void setHairPoint(int index, double x, double y) {
		jniSetModelPoint(index, (float)x, (float)y);
	}
	
	public void showHair(boolean show) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new ShowHairTask(this, show));
		} else {
			jniShowHair(show?1:0);
		}
	}

	/**
	 * Must run on the render thread. Every scaled point goes to jniSetFacePoint at its index, then
	 * the open-mouth flag is sent as 1 or 0, and jniUpdateCurves runs only after all of them.
	 */
	public void setFacePoints(FaceModel model, double scale) {
		if (!isOnRenderThread()) {
			throw new RuntimeException("setFacePoints(Model, double) must be called from openGL Thread.");
		} else {
			Point2D[] points = model.facePoints.getPoints();
			for (int i=0; i<points.length; i++) {
				jniSetFacePoint(i, (float)(points[i].x*scale), (float)(points[i].y*scale));
			}
			
			jniSetIsOpenMouth(model.facePoints.isMouthOpen() ? 1 : 0);
			jniUpdateCurves();	
		}
	}	
	
	/**
	 * index must be valid in all five parallel arrays of the set. Its values are read on the
	 * caller's thread and copied into the task as primitives, so later edits to the set do not
	 * change what is posted.
	 */
	public void applyMakeup(MakeupSet set, int index) {
		int 	 color = set.colors[index];
		float	 alfa  = set.alphas[index];
		float	 beta  = set.betas[index];
		float    gamma = set.gammas[index];
		int      draw  = set.drawOptions[index];
			
		// render-thread dispatch
		postOnRenderThread( new MakeupApplyTask( this, index, color, alfa, beta, gamma, draw ) );
	}
	
	/**
	 * Sets the layer's color and blend values, then its draw option, and only then calls
	 * jniColorFace.
	 */
	final void applyMakeup_(int makeupIndex, int color, float alfa, float beta, float gamma, int draw) {
		jniSetColor(makeupIndex, color, alfa, beta, gamma);
		jniSetDrawOption(makeupIndex, draw);
		jniColorFace();
	}

	/**
	 * The set is cleared at once on the caller's thread, while the native reset happens later on
	 * the render thread.
	 */
	public void removeAllMakeup(MakeupSet set) {
		set.clear();
		postOnRenderThread(new ResetMakeupTask(this));
	}
	
	final void resetMakeup_() {
		// Sends color 0 with zero alfa, beta and gamma to each index from 0 through 12, then tells
		// the delegate, if set, that the content changed.
		for (int i=0; i<13;i++) { jniSetColor(i, 0, 0f, 0f, 0f); }
		if (delegate != null) {
			delegate.onContentChanged(this);
		}
	}
	
	/**
	 * Must run on the render thread; passes the frame bytes and their size to native code.
	 */
	public void updateCamera(byte[] byteArray, int width, int height) {
		if (!isOnRenderThread()){
			throw new RuntimeException("Should be on render thread");
		} else {
			jniUpdateCamera(byteArray, width, height);
		}
	}
	
	/**
	 * Does nothing without a delegate. Otherwise the request goes through View.postDelayed, so the
	 * delegate is called on the UI thread; SwitchCameraTask relies on this delegate check.
	 */
	public void switchCamera() {
		if (delegate != null) {
			postDelayed(new SwitchCameraTask(this), 1);
		}
	}
	
	/**
	 * Same pattern as switchCamera: the request is posted only when a delegate is set, and
	 * CloseCameraTask then calls onCloseRequested on it.
	 */
	public void closeCamera() {
		if (delegate != null) {
			postDelayed(new CloseCameraTask(this), 1);
		}		
	}
	
	public void showCamera(boolean show) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new ShowCameraTask(this, show));
		} else {
			jniShowCamera(show?1:0);
		}
	}
	
	public void setCameraAllowSwitch(boolean mode) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetCameraAllowSwitchTask(this, mode));
		} else {
			jniCameraAllowSwitch(mode?1:0);
		}		
	}
	
	/**
	 * Always posts; the front flag becomes the flip argument of PerformCameraAdjustmentTask.
	 */
	public void performCameraAdjustment(boolean front) { 
		postOnRenderThread(new PerformCameraAdjustmentTask(this, front)); 
	}
	
	public void centerCameraView() {
		if (!isOnRenderThread()) {
			postOnRenderThread(new CenterCameraTask(this));
		} else {
			jniCenterCamera();
		}
	}
	
	public void setBackgroundBitmap(Bitmap bmp) {
		postOnRenderThread(new SetBackgroundBitmapTask(this, bmp));
	}
	
	/**
	 * Posts a BlockingRunnable around GetDisplayedImageTask, calling prepare before the post and
	 * waitUntilDone after it. jniGetDisplayedImage fills the bitmap on the render thread.
	 */
	public void getOpenGLDisplayedImage(Bitmap bitmap) {
		final BlockingRunnable runnable = new BlockingRunnable(new GetDisplayedImageTask(this, bitmap));
		runnable.prepare();
		postOnRenderThread(runnable);
		runnable.waitUntilDone();
	}
	
	/**
	 * Always posts; after the native filter, ApplyFilterTask calls onSurfaceReady on the delegate
	 * if one is set.
	 */
	public void applyFilter(Bitmap bmp, Bitmap thumbBitmap, int filterIndex) {
		postOnRenderThread(new ApplyFilterTask(this, bmp, thumbBitmap, filterIndex));
	}
	
	public void setMaxZoom(float zoom) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetMaxZoomTask(this, zoom));
		} else {
			jniSetMaxZoom(zoom);
		}
	}
	
	public void setMinZoom(float zoom) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetMinZoomTask(this, zoom));
		} else {
			jniSetMinZoom(zoom);
		}
	}
	
	public void setSingleTouchPass(boolean pass) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetSingleTouchPassTask(this, pass));
		} else {
			jniSetSingleTouchPass(pass?1:0);
		}
	}
		
	/**
	 * Forwards to the delegate with no null check, so delegate must already be set; the same holds
	 * for hideUndoPushLoader.
	 */
	public void showUndoPushLoader()
	{
		delegate.onShowProgress();
	}

	public void hideUndoPushLoader()
	{
		delegate.onHideProgress();
	}
	
	// delegate interface
	public SuperStarGLViewDelegate delegate;
	
	/**
	 * Native bindings. The static register calls run from initializeJNI, and the int parameters
	 * receive booleans as 1 or 0 from the wrappers above.
	 */
	public static native void registerSuperStarNatives();
	public static native void registerMakeupNatives();
	public static native void registerHairStyleNatives();	
	public native void initSuperStarApplication();
	public native void jniSetBackgroundBitmap(Bitmap bitmap);
	public native void jniRenderBefore(Bitmap beforePhoto);
	public native void jniAddAddon(Bitmap addon);
	public native void jniRemoveAddon(int index);
	public native void jniSetAddonMatrix(int index, float x, float y, float angle, float scale);
	public native void jniSetAddonMatrixVals(int index, float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8);
	public native void jniSetModelBitmap(Bitmap bitmap);
	public native void jniSetModelPoint(int index, float x, float y);
	public native void jniSetFacePoint(int index, float x, float y);
	public native void jniUpdateCurves();
	public native void jniSetIsOpenMouth(int isOpenMouthValue);
	public native void jniSetIsPublicModel(int isPublicValue);
	public native void jniSetHairBitmap(Bitmap bitmap);
	public native void jniSetHairPoint(int index, float x, float y);
	public native void jniSetHairColor( int[] colorR, int[] colorG, int[] colorB, int[] levelColor);
	public native void jniShowHair(int show);
	public native void jniSetCartoonish(int cartoonish);
	public native void jniSetHairToolMode(int mode);
	public native void jniSetColor(int makeup_index, int color, float alfa, float beta, float gamma);
	public native void jniSetDrawOption( int makeup_index, int draw_option);
	public native void jniColorFace();
	public native void jniUpdateCamera(byte[] byteArray, int width, int height);
	public native void jniShowCamera(int show);
	public native void jniCameraFlip(int _flipped);
	public native void jniCameraRotate180(int _rotate180);
	public native void jniCameraAllowSwitch(int _flipped);
	public native void jniCenterCamera();
	public native void jniGotoAdjustMode(int mode);
	public native void jniSetMatrixVals(float v0, float v1, float v2, float v3, float v4, float v5, float v6, float v7, float v8);
	public native float jniGetXOffset();
	public native float jniGetYOffset();
	public native float jniGetXSize();	
	public native float jniGetYSize();
	public native void jniUndoLastAction();
	public native void jniSetUndoHistoryPath(String path);
	public native void jniClearUndoHistory();
	public native void jniApplyFilter(Bitmap input, Bitmap thumb, int i);
	public native void jniInitColorize();
	public native int  jniIsHairSet();
	public native int  jniGetUndoStackCount();
	public native int  jniGetFiltersCount();
	public native void jniGetDisplayedImage(Bitmap bmp);
	public native void jniInitFilters();
	public native void jniSetMaxZoom(float zoom);
	public native void jniSetMinZoom(float zoom);
	public native void jniSetSingleTouchPass(int pass);
	public native void jniSetHairMoveEnabled(int enabled);
}
