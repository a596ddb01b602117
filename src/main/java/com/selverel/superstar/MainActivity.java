package com.selverel.superstar;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.selverel.CameraView;
import com.selverel.GLViewListener;
import com.selverel.MirrorListener;
import com.selverel.appsupport.AdBanner;
import com.selverel.appsupport.AppKeys;
import com.selverel.appsupport.AssetImageSource;
import com.selverel.appsupport.BitmapLoader;
import com.selverel.appsupport.DeviceInfo;
import com.selverel.appsupport.FlurryAnalytics;
import com.selverel.appsupport.InterstitialAds;
import com.selverel.appsupport.MessageUtils;
import com.selverel.appsupport.OnFileSavedListener;
import com.selverel.appsupport.StorageUtils;
import com.selverel.geometry.Point2D;
import com.selverel.glView;
import com.selverel.hair.HairItem;
import com.selverel.haircolor.HairColor;
import com.selverel.libs.ShareUtils;
import com.selverel.libs.image.ImageDrawables;
import com.selverel.libs.image.ImageSource;
import com.selverel.libs.nativelink.JNIHelper;
import com.selverel.libs.signal.LifecycleSignals;
import com.selverel.libs.signal.SignalActivity;
import com.selverel.libs.signal.SignalHub;
import com.selverel.libs.slider.SliderControl;
import com.selverel.libs.slider.ValueListener;
import com.selverel.libs.thread.ThreadUtils;
import com.selverel.libs.transform.TransformHelper;
import com.selverel.libs.widget.MirrorLayout;
import com.selverel.libs.widget.ProgressOverlay;
import com.selverel.libs.widget.dotview.DotCurve;
import com.selverel.libs.widget.dotview.DotView;
import com.selverel.libs.widget.dotview.DotViewPainter;
import com.selverel.superstar.drawable.HairIconDrawable;
import com.selverel.superstar.drawable.IconDrawable;
import com.selverel.superstar.drawable.LoadingDrawable;
import com.selverel.superstar.layout.CompoundDisplayLayout;
import com.selverel.superstar.layout.HairChooserListener;
import com.selverel.superstar.layout.HairChooserView;
import com.selverel.superstar.layout.LayoutMode;
import com.selverel.superstar.layout.MakeupChooserListener;
import com.selverel.superstar.layout.MakeupChooserView;
import com.selverel.superstar.layout.NewPhotoLayout;
import com.selverel.superstar.layout.NewPhotoListener;
import com.selverel.superstar.layout.SuperStarGLView;
import com.selverel.superstar.layout.SuperStarGLViewDelegate;
import com.selverel.superstar.layout.SuperStarGLViewListener;
import com.selverel.superstar.makeup.MakeupListener;
import com.selverel.superstar.makeup.MakeupSet;
import com.selverel.superstar.a.FaceModel;
import com.selverel.superstar.princesshairsalon.R;
import com.selverel.superstar.widget.EffectThumbView;
import com.selverel.superstar.widget.IOLogoView;
import com.selverel.superstar.widget.MenuListener;
import com.selverel.superstar.widget.MenuPopup;
import com.selverel.superstar.widget.PanelEvent;
import com.selverel.superstar.widget.ScrollBubbleView;
import com.selverel.superstar.widget.TouchLimitedHSSV;
import com.selverel.superstar.widget.TouchLimitedImageButton;
import com.selverel.widgets.BitmapView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Main screen of the app. It owns the GL drawing view, the touch layout above it, the point
 * editor, the choosers and popups, and the final-image screen. All other views are only reached
 * through the fields below. Most setup happens in initLayout, and activityReady stays false until
 * that has finished.
 */
public class MainActivity extends SignalActivity 
                          implements 
                                     OnFileSavedListener,
                                     GLViewListener,
                                     MirrorListener,
                          		     ValueListener,
                          		     DotViewPainter,
                          		     MakeupListener,
                          		     SuperStarGLViewDelegate,
                          		     NewPhotoListener,
                          		     HairChooserListener,
                          		     MakeupChooserListener,
                          		     SuperStarGLViewListener,
                          		     MenuListener {
	
	/**
	 * Static, so the value outlives this instance within the process. It is also written to the
	 * saved state so a recreated activity can tell that a request was in flight. It is kept
	 * non-null after onCreate because initLayout calls equals on it.
	 */
	public static String requestedActivity; //used to remember the requested activity

	FlurryAnalytics lifecycleHelper;
	
	public boolean shouldResume; //if true, we should resume

	//base layout
	SignalHub eventBus;
	SuperStarGLView glView; // drawing portion
	CompoundDisplayLayout paintingLayout; // touch handling
	MirrorLayout mirrorLayout; // mirror layout area

	ViewGroup mainContainer;
	ViewGroup glContainer;

	ViewGroup adjustContainer;
	ViewGroup finalizeContainer; //hold the final layout

	DotView dotView; // point editor [within adjustContainer]
	BitmapView finalBitmapView; //final Bitmap
	ImageButton finalizeButton; //button that shows the Final layout
	ImageButton backButton; //back button to return to main screen

	ProgressDialog scanDialog; // dialog to show during scans
	LinearLayout loadingLayout; //blocks the screen while something is loading
	ProgressOverlay loadingOverlay;
	/** panel with the accessory items */
	PanelEvent accessoryPopup;
	/** panel with the polaroid option */
	PanelEvent polaroidPopup;
	MenuPopup menuPopup;

	//hair tools
	TouchLimitedHSSV bottomScroll;
	
	//menus, panels
	FrameLayout menuFrame;
	ScrollBubbleView bottomBubbleView;

	//choosers
	HairChooserView hairChooser;
	MakeupChooserView makeupChooser;
	
	NewPhotoLayout newPhotoLayout;
	CameraView cameraView;

	//non-displayed
	JNIHelper jniHelper;
	TransformHelper transformHelper; //anchor points and display matrix 
	
	//properties
	Matrix viewMatrix; //display matrix handed to the transform helper
	boolean cameraSupported; //does this device support the camera?
	
	FaceModel model; //the selected model
	UiStage currentScreen; //determines which screen (MAIN/ADJUST/FINALIZE) we are on
	IOLogoView ioLogoView; 
	
	int bubbleHeight;
	int backgroundColor;

	//size variables here
	int buttonSize; //normal icon
	int filterBarHeight;
	int panelHeight;
	int tableHeight;
	int bottomBarHeight;
	int buttonPadding;
	int hairItemSize;
	
	CameraFrameTask renderTask;
	ModelLoadThread faceDetectTask;
	
	ViewGroup adContainer;
	
	Bitmap finalBitmap; //finalized bitmap
	Bitmap renderBitmap; //final rendered bitmap from the glView
	File savedImageFile; //reference to the saved image file (allows sharing - starts as null)

	float maxZoom;
	float minZoom;
	
	public final String polaroidKey = "CompoundDisplayLayout_Polaroid";
	
	boolean matrixReady = false; //if True, we are ready with the matrix
	boolean activityReady = false; //if true, the layouts have been set up
	boolean hasPendingResult = false; //if true, we tried to receive a result too early
	PendingResult pendingResult; //result from an onActivityResult call received before the layouts were set up
	String finalizeEventKey = "Finalize Clicked";
	String restartEventKey = "Restart";
	boolean autoRestartPending = false;
	boolean inHairMode; //if True, we are currently working on a hair mode
	boolean firstRestart = true;
	
	HorizontalScrollView filtersScroll;
	
	boolean savePromptPending = false;
	boolean fromSavedModel = false; //if True, the model came from a saved model
	//the image must be saved to gallery before it can be shared...
	boolean saveAfterWrite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        this.lifecycleHelper = new FlurryAnalytics(this);
        
		if(savedInstanceState != null) {
			// Restore what onSaveInstanceState recorded. When no request was saved, the keys are
			// absent, so the activity does not resume.
			shouldResume = savedInstanceState.getBoolean("Activity_Should_Resume", false);
			MainActivity.requestedActivity = savedInstanceState.getString("Requested_Activity_Description");
			
			// Normalised to an empty string so later equals calls do not hit null.
			if(MainActivity.requestedActivity == null) {
				MainActivity.requestedActivity = "";
			}
			
		} else {
			this.shouldResume = false;
			MainActivity.requestedActivity = "";
		}
		
        //handle the initialization of the core frameworks
        initCore();
        
		this.ioLogoView = new IOLogoView(MainActivity.this, findViewById(android.R.id.content));
		
		//only load the loading image if we should resume
		if(this.shouldResume) {
			Bitmap loadingBmp;
			try {
				loadingBmp = BitmapLoader.loadBitmapPath("asset://loading.png", Bitmap.Config.RGB_565, 1024);
				this.ioLogoView.setDrawable(new LoadingDrawable(this.getResources(), loadingBmp)); 
			} catch (IOException e) {
				Log.e("MainActivity", "could not find loading.png");
			}
		}
		this.ioLogoView.listener = new LogoViewListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return false;
	}

	//set up the core objects and set the content view
	protected void initCore() {
		// Order matters. setContentView must precede setupGLView, which looks up the GL container.
		// The event bus must exist before setupGLView and initEvents register with it. The zoom
		// limits must be set before setupGLView reads them.
		AppKeys.setContext(this);
		//start the event Bus
		this.eventBus = new SignalHub(this);
		LifecycleSignals.registerLifecycleSignals(this.eventBus);
		setContentView(R.layout.activity_main);
		//configure the JNIHelper
        this.jniHelper = JNIHelper.init(this);
        
		//create the display matrix, and matrix manipulation helper objects
		this.viewMatrix = new Matrix();
		this.transformHelper = new TransformHelper();
		// Zoom range shared by the GL view and the painting layout: from half size up to double
		// size.
		this.maxZoom = 2f;
		this.minZoom = .5f;
		
		setupGLView(); //create the GLView on which we will be drawing
		initEvents(); //configure event listeners
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A polaroid capture still in progress is recorded so a recreated activity can report that
		// it was lost.
		if(this.paintingLayout != null && this.paintingLayout.isAwaitingPolaroid()) {
			MainActivity.requestedActivity = this.polaroidKey;
		}
		
		// The keys are written only when a request is recorded. Otherwise the restored activity
		// sees the defaults.
		if(MainActivity.requestedActivity != null && MainActivity.requestedActivity != "") {
			outState.putBoolean("Activity_Should_Resume", true);
			outState.putString("Requested_Activity_Description", MainActivity.requestedActivity);
		}
	}

	protected void initLayout() {
		// Layouts must be inflated before any findViewById below. Sizes must be computed before
		// any setup step reads them.
		inflateLayouts();
		computeLayoutSizes();

		this.mainContainer = (ViewGroup) findViewById(R.id.ss_container_main);
		
		// The accessory panel and both popups are added to menuFrame, so it must be looked up
		// first. setupPaintingLayout must also come before setupMirror and setupAdjustPanel, which
		// link into paintingLayout.
		setupMenuFrame(); //this must come before menus are added to it!
		setupPaintingLayout();
		
		//setup the NewPhotoLayout object
		this.newPhotoLayout = (NewPhotoLayout) findViewById(R.id.ss_newphotolayout);
		//link activity
		this.newPhotoLayout.setActivity(this);
		//listen for new photo events
		this.newPhotoLayout.setDelegate(this);
		this.eventBus.register(this.newPhotoLayout);
		
		setupNewPhotoButton();
		setupUndoButton();
		setupFinalizeButton();
		setupBackButton();
		
		setupMailButton();
		setupSaveButton();
		setupLoadingOverlay();
		setupScanDialog();
		setupHairTools();
		setupMirror();
		setDefaultBackground(true);
		setupAdjustPanel();
		setupMakeupChooser();
		setupHairChooser();
		setupPolaroidPopup();
		setupAccessoryPanel();
		setupPolaroidOption();
		setupFinalView();
		setupFilters();
		
		// Set before replaying the pending result. The replayed onActivityResult then goes to the
		// event bus instead of being stored again.
		this.activityReady = true;
		
		//check whether a result arrived before we were ready
		if(this.hasPendingResult && this.pendingResult != null && this.pendingResult.resultCode == RESULT_OK && !requestedActivity.equals(this.polaroidKey)) {
			//"re-run" receiving this result...
			onActivityResult(this.pendingResult.requestCode, this.pendingResult.resultCode, this.pendingResult.data);
			this.pendingResult = null;
			this.hasPendingResult = false;
		} else {
			//either we did not receive a result, our result was not OK, or a polaroid was requested before the app was terminated...
			if(requestedActivity.equals(this.polaroidKey) || (this.pendingResult != null && pendingResult.resultCode != RESULT_OK)) {
				// This path is taken when a polaroid was being captured when the process died, or
				// when the stored result was not OK. The pending state is cleared so the message
				// shows only once.
				MessageUtils.showMessageDialog(this, "This app was terminated by your device unexpectedly...");
				this.pendingResult = null;
				this.hasPendingResult = false;
				MainActivity.requestedActivity = "";
			}
			// Unless an OK result was replayed, the user is sent back to choosing a photo.
			this.newPhotoLayout.showPanel(0);
		}
		
		setScreen(UiStage.MAIN);
		loadAdBanner();
	}
	
	public void showSavePrompt() {
		this.savePromptPending = false;
		MessageUtils.showChoiceDialog(this, "Do you want to save this photo as a model photo?", "Yes", "No", new ConfirmDialogListener(this))
				.setOnDismissListener(new SavePromptDismissListener(this));
	}
	
	/**
	 * Creates a panel holding one {@code ImageView} for each image found under the given asset path.
	 * 
	 * @param assetsPath the path to the assets directory, e.g. "asset://addons/accessoryitems".
	 * @param itemWidth the width of each item in pixels, padding included.
	 * @param itemHeight the height of each item in pixels, padding included.
	 * @param padding the padding of each item in pixels.
	 * @param handler the OnClickListener to handle click events.
	 * @return the {@code PanelEvent} created
	 */
	protected PanelEvent createItemPanel(String assetsPath, int itemWidth, int itemHeight, Padding padding,
			View.OnClickListener handler) {
		// Negative sizes are rejected. Zero is allowed and gives empty items.
		if (itemWidth < 0) {
			throw new IllegalArgumentException("itemWidth cannot be negative");
		}
		if (itemHeight < 0) {
			throw new IllegalArgumentException("itemHeight cannot be negative");
		}
		// Sets up the PanelEvent to hold all the items
		final PanelEvent panel = new PanelEvent(this);
		panel.setVisibility(View.GONE);
		// Sets up the close button
		panel.setCloseButtonImageResource(R.drawable.ss_icon_close_red);
		panel.setOnCloseButtonClickedListener(new MenuDismissListener(this));
		// Sets up the background
		panel.setBackgroundColor(this.backgroundColor);
		// Contains all items
		final HorizontalScrollView scroller = new HorizontalScrollView(this);
		final LinearLayout itemContainer = new LinearLayout(this);
		itemContainer.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		addImageThumbnails(itemContainer, assetsPath, itemWidth, itemHeight, padding, handler);

		scroller.addView(itemContainer);
		panel.addView(scroller);
		
		ImageSource.loadImages(itemContainer);
		return panel;
	}
	
	public void startFaceDetection(FaceModel model) {
		// A model without a bitmap is a programming error, not a user error.
		if(model.getBitmap() == null) {
			throw new RuntimeException("Model bmp object not set.");
		} else {
			Log.d("MainActivity", "detectFace start");
			// When online, detection runs on a worker thread. When offline, default face points
			// are set and onFaceDetected is called on the calling thread right away.
			if(DeviceInfo.isOnline(this)) {
				//detect the face on a worker thread
				this.faceDetectTask = new ModelLoadThread(this);
				this.faceDetectTask.model = model;
				this.faceDetectTask.start();
			} else {
				//get default face points as fallback
				Log.d("MainActivity", "detectFace offline start");
				model.detectDefaultPoints();
				onFaceDetected();
			}
		}
	}
	
	//log a menu selection
	void logMenuEvent(String name) {
		HashMap<String,String> eventData = new HashMap<String, String>();
		eventData.put("menu", name);
		FlurryAgent.logEvent("main_menu_selected", eventData);
	}
	
	//hide the choosers from the user
	private void hideChoosers() {
		this.hairChooser.setVisibility(View.GONE);
		this.accessoryPopup.setVisibility(View.GONE);
	}
	
	//hides every chooser, panel and popup; the selected hair tool stays selected
	void dismissMenus() {
		this.hideChoosers();
		this.makeupChooser.setVisibility(View.GONE);
		this.polaroidPopup.setVisibility(View.GONE);
		this.menuPopup.setVisibility(View.GONE);
	}
	
	//hides every chooser, panel and popup and deselects the hair tools
	void closeAllPanels() {
		this.dismissMenus();
		this.deselectHairTools();
	}
	
	//queues a render task on the GL thread
	public void requestRender() {
		this.glView.postOnRenderThread(new LoadWaitRunnable(this));
	}

	protected void addEffectThumbnails(LinearLayout itemContainer, String[] types,
			int itemWidth, int itemHeight, Padding padding) {
		final AssetSource source = new AssetSource("asset://effectthumbs");
		String[] names;
		try {
			names = source.listFiles();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (names == null) {
			Log.e("MainActivity", "could not load " + "asset://effectthumbs");
		}
		// Sorting makes the thumbnail order, and so the pairing with types, independent of the
		// order the asset listing returns.
		Arrays.sort(names);

		// j counts only the thumbnails that pass the extension check. The k-th accepted file, in
		// sorted name order, is paired with types[k] and its click index. So types must list at
		// least as many entries as accepted files, in the same order as the sorted names.
		int j = -1;
		for (int i = 0; i < names.length; i++) {
			final String fileName = "asset://effectthumbs" + "/" + names[i];
			final String type = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
			if (!(type.equals("jpg") || type.equals("jpeg"))) {
				continue;
			}
			j++;
			final EffectThumbView imageView = new EffectThumbView(this, fileName,
					types[j]);

			//set the padding on the item
			imageView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			//set the scale type
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			//setup parameters
			imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
			//define a click listener
			imageView.setOnClickListener(new FilterClickListener(this, j));
			//add the item to the view...
			itemContainer.addView(imageView);
		}
	}


	/**
	 * Adds {@code ImageViews} onto the given layout based on the provided
	 * assets path. Each {@code ImageView} is created from a corresponding
	 * asset.
	 * 
	 * @param itemContainer
	 *            the layout to which the thumbnails are added
	 * @param assetsPath
	 *            the file path to the directory containing the assets
	 * @param itemWidth
	 *            the width of each ImageView item in pixels, padding included.
	 * @param itemHeight
	 *            the height of each ImageView item in pixels, padding included.
	 * @param padding
	 *            the padding for each ImageView item in pixels on
	 *            (left/top/right/bottom)
	 * @param handler
	 *            the click handler to attach to each item
	 */
	protected void addImageThumbnails(LinearLayout itemContainer, String assetsPath,
			int itemWidth, int itemHeight, Padding padding,
			View.OnClickListener handler) {
		final AssetSource source = new AssetSource(assetsPath);
		String[] names;
		try {
			names = source.listFiles();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (names == null) {
			Log.e("MainActivity", "could not load " + assetsPath);
		}
		Arrays.sort(names);

		// Thumbnail area inside the padding. With items of 100x100 and padding 5 on every side it
		// is 90x90, so the aspect is 1.0.
		final int thumbnailHeight = itemHeight - padding.top - padding.bottom;
		final int thumbnailWidth = itemWidth - padding.left - padding.right;
		final double aspect = ((double) thumbnailWidth) / thumbnailHeight;

		for (int i = 0; i < names.length; i++) {
			final String fileName = assetsPath + "/" + names[i];
			final String type = fileName.substring(fileName.lastIndexOf('.') + 1)
					.toLowerCase(Locale.US);
			if (!(type.equals("png") || type.equals("jpg") || type
					.equals("jpeg"))) {
				continue;
			}

			// read the bounds of the bitmap
			final AssetImageSource bmpSource = new AssetImageSource(
					this.getAssets(), fileName);
			final BitmapFactory.Options bounds = BitmapLoader
					.readBounds(bmpSource);
			// narrower images get a narrower item
			final double bitmapAspect = (double) bounds.outWidth
					/ bounds.outHeight;
			// Images narrower than the slot get a narrower item so no side space is wasted. Images
			// as wide or wider keep the full slot width. A 300x600 image (aspect 0.5) in a 90x90
			// area gets 0.5*90 = 45 plus 10 padding, so 55 pixels.
			final int newItemWidth = (bitmapAspect < aspect ? (int) (bitmapAspect * thumbnailHeight)
					: thumbnailWidth)
					+ padding.left + padding.right;
			// Always equal to itemHeight, since it only adds the padding back onto
			// thumbnailHeight.
			final int newItemHeight = thumbnailHeight + padding.top + padding.bottom;

			ImageSource imageSource = new ImageSource(fileName);

			//make a thumbnail view to show the image
			final ImageView thumbnailView = new ImageView(this);
			thumbnailView.setTag(fileName);

			thumbnailView.setLayoutParams(new ViewGroup.LayoutParams(newItemWidth, itemHeight));
			thumbnailView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			thumbnailView.setImageDrawable(ImageDrawables.fromSource(imageSource));

			// Attaches onClick handler to the created ImageView
			thumbnailView.setOnClickListener(handler);
			itemContainer.addView(thumbnailView);
		}
	}

	//the face has been detected, apply the model
	protected void onFaceDetected() {
      // The scan dialog is dismissed first. The save prompt is then shown, and applyModel runs.
      // applyModel requires this.model to be the detected model.
      if (scanDialog.isShowing()) {
    	  scanDialog.dismiss();
      }
      Log.d("MainActivity", "detectFace done");
      showSavePrompt();
      applyModel(this.model);
	}

	//on devices below the threshold, try building the final bitmap first; the finalize button is shown only if it fits in memory
	protected void prepareFinalBitmap() {
		// A memory class below 24 (MB per app) marks a low-memory device. There a full-size render
		// plus one copy is tried once as a probe, and the finalize button is shown only if both
		// allocations succeed. For a 1024x768 model each ARGB_8888 bitmap takes 1024*768*4, about
		// 3 MB.
		if (DeviceInfo.getMemoryClass() < 24) {
			try {
				this.renderBitmap = Bitmap.createBitmap(this.model.getBitmapWidth(), this.model.getBitmapHeight(),
						Bitmap.Config.ARGB_8888);
				this.glView.getOpenGLDisplayedImage(this.renderBitmap);
				final Canvas canvas = new Canvas(this.renderBitmap);
				this.paintingLayout.drawOverlay(canvas);
				this.finalBitmap = this.renderBitmap.copy(Bitmap.Config.ARGB_8888, false);
				this.finalizeButton.setVisibility(View.VISIBLE);
			} catch (OutOfMemoryError e) {
				// Out of memory hides the finalize button rather than failing the screen.
				this.finalizeButton.setVisibility(View.GONE);
			}
			// Both probe bitmaps are recycled whether or not the probe succeeded. On any device
			// the finalize screen has to build its own bitmap.
			if (this.renderBitmap != null) {
				this.renderBitmap.recycle();
			}
			if (this.finalBitmap != null) {
				this.finalBitmap.recycle();
			}
			System.gc();
		} else {
			this.finalizeButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Saves the final bitmap to the photo gallery, asynchronously.
	 * Called after: "Save" button touched in the FinalizeScreen.
	 */
	protected void saveFinalImage() {
		// A non-null file means this finalize result was already saved. setScreen(FINALIZE) resets
		// it so each new result can be saved once.
		if(this.savedImageFile != null) {
			MessageUtils.showToast("Already saved in Glowfield folder as " + this.savedImageFile.getName());//Note the actual file name
		} else {
			showLoadingText("Saving...");

			BitmapLoader.saveToGallery(
					this,
					//this is the final bitmap
					this.finalBitmap,
					//the name of the photo
					"SuperStar_",
					//this listener will be informed once the file is saved...
					this
					);
		}
	}	
	
	protected void inflateLayouts() {
		//Get the root layout and add all layouts
		final RelativeLayout root = (RelativeLayout) findViewById(R.id.ss_mainlayout);
		
		final LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.layout_main, root);
		inflater.inflate(R.layout.layout_adjustpoints, root);
		inflater.inflate(R.layout.layout_finalize, root);
		inflater.inflate(R.layout.layout_loading, root);

	}
	
	protected void loadAdBanner() {
		AdBanner.showBannerById(this, R.id.ss_admob);
		 //Cache the container for the AdBanner object
		this.adContainer = (ViewGroup) findViewById(R.id.ss_admob);
	}

	//sets the current screen, showing and hiding the containers
	protected void setScreen(UiStage newScreen) {
		switch(newScreen) {
		
		case MAIN :
			this.glView.setViewAccessibility(true);
			//show the main container
			this.mainContainer.setVisibility(View.VISIBLE);
			//hide the secondary containers
			this.adjustContainer.setVisibility(View.GONE);
			this.finalizeContainer.setVisibility(View.GONE);
			break;
		case ADJUST :
			this.glView.setViewAccessibility(true);
			// INVISIBLE rather than GONE keeps the main container's space in the layout while the
			// adjust controls are shown.
			this.mainContainer.setVisibility(View.INVISIBLE); //keep it for layout purposes
			this.adjustContainer.setVisibility(View.VISIBLE);
			this.finalizeContainer.setVisibility(View.GONE);
			break;
		case FINALIZE :
			// The GL view's accessibility is turned off only on the final screen.
			this.glView.setViewAccessibility(false);
			this.mainContainer.setVisibility(View.GONE);
			this.adjustContainer.setVisibility(View.GONE);
			//show the finalize container...
			this.finalizeContainer.setVisibility(View.VISIBLE);
			//nothing has been saved for this result yet
			this.savedImageFile = null;
			break;
		default:
			break;
		}
		
		// Recorded for every value, including ones the switch does not handle.
		this.currentScreen = newScreen;
	}
	
	/**
	 * Toggles the floating picture-in-picture mirror layout object 
	 * on and off, showing and hiding the camera preview respectively.
	 * If the camera is not supported, this does nothing.
	 * 
	 * @param visible if True, shows the mirror mode, otherwise hides it
	 */
	protected void toggleMirror(boolean visible) {
		// Does nothing on devices without a camera. In that case setupMirror never creates
		// mirrorLayout or cameraView.
		if(!cameraSupported || this.mirrorLayout == null || this.cameraView == null || this.glView == null) {
			return;
		}
		
		if(visible) {
			//show a loading message
			showLoadingText("Preparing mirror...");
			//make the mirror visible, and make sure we draw it
			this.mirrorLayout.setVisibility(View.VISIBLE);
			this.mirrorLayout.bringToFront();
			this.glView.showCamera(true);
			this.updateMirrorCamera();
		} else {
			//hide the MirrorLayout (PIP)
			this.mirrorLayout.setVisibility(View.GONE);
			this.glView.showCamera(false);
		}
	}
	
	@TargetApi(11)
	protected void setupAccessoryPanel() {
		final int prodSeparatorSize = 0;

		final View.OnClickListener filterHandler = new FilterThumbClickListener(this);
		final View.OnClickListener modelHandler = new ModelThumbClickListener(this);
		final View.OnClickListener handler = new StickyNoteClickListener(this);
		// Adjust the image sizes to provide padding and keep thumbnails square
		final int totalWidth = panelHeight - PanelEvent.getCloseButtonHeight();
		final int smallPadding = (int) (DeviceInfo.getScreenWidth() * 0.005);
		int itemPadding = (int) (DeviceInfo.getScreenWidth() * 0.01);
		this.accessoryPopup = createItemPanel(
				"asset://addons/accessoryitems",
				totalWidth - prodSeparatorSize, totalWidth,
				new Padding(itemPadding, 0, itemPadding, itemPadding), modelHandler);
		
		this.menuFrame.addView(this.accessoryPopup);
		
		// use a software layer on API 11+
		if (DeviceInfo.getSdkVersion() >= 11) {
			this.menuFrame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	protected void setupBackButton() {
		this.backButton = (ImageButton) findViewById(R.id.ss_btn_back);
		this.backButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
		this.backButton.setPadding(this.buttonPadding, this.buttonPadding,
				this.buttonPadding, this.buttonPadding);

		final IconDrawable backButtonIcon = new IconDrawable(this.getResources(), R.drawable.ss_icon_back);
		this.backButton.setImageDrawable(backButtonIcon); //assign the icon

		this.backButton.setOnClickListener(new ResetClickListener(this));
	}

	
	protected void setDefaultBackground(boolean defaultMode) {
		if(defaultMode) {
			// true clears the background bitmap. If loading the asset fails, the previous
			// background is kept.
			this.glView.setBackgroundBitmap(null);
		} else {
			Bitmap bgBmp;
			try {
				bgBmp = BitmapLoader.decodeBitmap("asset://others/ss_background.png", Bitmap.Config.ARGB_8888, BitmapLoader.getPixelCount());
				this.glView.setBackgroundBitmap(bgBmp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void setupMirror() { // configures the mirror feature
		// Without a camera, mirrorLayout and cameraView stay null. toggleMirror and
		// updateMirrorCamera check for this.
		if (!DeviceInfo.hasCamera()) {
			// the device has no usable camera
			this.cameraSupported = false;
		} else {
			//the device supports the camera...
			this.cameraSupported = true;

			//create the MirrorLayout object
			this.mirrorLayout = new MirrorLayout(this);
			// Needs paintingLayout, so setupPaintingLayout must run first.
			this.mirrorLayout.linkDisplayLayout(this.paintingLayout);
			this.mirrorLayout.initialize();

			//configure the Camera
			this.cameraView = new CameraView(this);
			this.cameraView.allowCameraSwitch = true;
			this.cameraView.listener = this;
			this.cameraView.mirrorPreview = true;
			this.eventBus.register(this.cameraView);

			//set the viewfinder inside the MirrorLayout object
			this.mirrorLayout.addView(this.cameraView);
			//hide the mirror layout for now
			this.mirrorLayout.setVisibility(View.GONE);
			this.glView.setCameraAllowSwitch(this.cameraView.hasMultipleCameras());
		}
	}

	protected void initEvents() { //initialize InterstitialAds
		InterstitialAds.init(this, this.eventBus);
		InterstitialAds.addLocation(this.restartEventKey);
		InterstitialAds.addLocation(this.finalizeEventKey);
	}
	
	protected void setupPolaroidPopup() {
		this.menuPopup = new MenuPopup(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.menuPopup.setLayoutParams(params);
		
		this.menuPopup.setVisibility(View.GONE); //start invisible...
		this.menuPopup.setBackgroundColor(this.backgroundColor);
		this.menuPopup.setCloseButtonImageResource(R.drawable.ss_icon_close_red);
		//add to the menu frame -> hidden for now...
		this.menuFrame.addView(this.menuPopup);
		this.menuPopup.listener = this;
		this.menuPopup.setMenuMode(0);
	}
	
	protected void setupPaintingLayout() {
		this.paintingLayout = (CompoundDisplayLayout) findViewById(R.id.ss_paintinglayout);
		this.paintingLayout.listener = this;
		this.paintingLayout.setDelegate(this);
		
		//set the range of zoom allowed
		this.paintingLayout.setMaxZoom(this.maxZoom);
		this.paintingLayout.setMinZoom(this.minZoom);
		
		this.paintingLayout.setTransformHelper(this.transformHelper);
		this.paintingLayout.setEventBus(this.eventBus);
	}
	
	protected void setupAdjustDots(FaceModel model) {
		//clear the dots
		this.dotView.clear();
		Point2D[] points = model.getFacePoints();
		
		this.dotView.addCurve(points, 0, 1, false);
		this.dotView.addCurve(points, 1, 5, false);
		
		this.dotView.invalidate(); //show the points after adjusting...
	}
	
	// Configures everything in the adjustView
	protected void setupAdjustPanel() {
		this.adjustContainer = (ViewGroup) findViewById(R.id.ss_container_adjust);
		this.dotView = (DotView) findViewById(R.id.ss_dv_adjust);
		this.dotView.painter = this;
		this.paintingLayout.setDotView(this.dotView);
		
		this.transformHelper.attachDotView(this.dotView);
		
		final ImageButton applyButton = (ImageButton) findViewById(R.id.ss_btn_adjdone);
		applyButton.getLayoutParams().height = this.buttonSize;
		applyButton.getLayoutParams().width = this.buttonSize;
		applyButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		final IconDrawable applyButtonIcon = new IconDrawable(this.getResources(), R.drawable.ss_icon_finalize);
		applyButton.setImageDrawable(applyButtonIcon);
		applyButton.setOnClickListener(new BackToMainClickListener(this));
	}
	
	protected void setupMailButton() {
		final ImageButton mailButton = (ImageButton) findViewById(R.id.ss_btn_mail);

		if (!DeviceInfo.canSendMail()) {
			//hide the mailButton
			mailButton.setVisibility(View.GONE);
		} else {
			final LinearLayout.LayoutParams mailButtonParams = new LinearLayout.LayoutParams(this.buttonSize,
					this.buttonSize);
			mailButton.setLayoutParams(mailButtonParams);
			mailButton.setPadding(this.buttonPadding, this.buttonPadding,
					this.buttonPadding, this.buttonPadding);
			final IconDrawable mailButtonIcon = new IconDrawable(this.getResources(),
					R.drawable.ss_icon_mail);
			mailButton.setImageDrawable(mailButtonIcon);
			mailButton.setOnClickListener(new ProcessClickListener(this));
		}
	}

	protected void setupUndoButton() {
		final ImageButton undoButton = (ImageButton) findViewById(R.id.ss_btn_undo);

		undoButton.setLayoutParams(new LinearLayout.LayoutParams(this.buttonSize, this.buttonSize));
		undoButton.setPadding(this.buttonPadding, this.buttonPadding,
				this.buttonPadding, this.buttonPadding);

		//show it with its initial icon...
		final IconDrawable undoButtonIcon = new IconDrawable(this.getResources(), R.drawable.ss_icon_erase_off);
		undoButton.setImageDrawable(undoButtonIcon);
		undoButton.setOnClickListener(new UndoClickListener(this));
		// The directory is emptied at start-up so no history from an earlier run is used with a
		// new model.
		final File undoDir = StorageUtils.getStorageDir(this.getResources().getString(R.string.undo_dir));

		// Clear the directory at the start, since it may remain from an earlier run
		this.deleteDirectory(undoDir);

		// Creates undo directory if it does not exist
		if (!undoDir.exists()) {
			// A mkdirs failure counts only if the directory still does not exist afterwards. If
			// the directory survived the delete above, mUndoSupported is left unchanged. The
			// history path is handed to the GL view in every case.
			if (!undoDir.mkdirs() && !undoDir.isDirectory()) {
				// the undo history cannot be stored
				Log.d("MainActivity", "UNDO DIR NOT CREATED: " + undoDir.toString());
				this.glView.mUndoSupported = false;
			}
			else {
				Log.d("MainActivity", "CREATED UNDO DIR: " + undoDir.toString());
				this.glView.mUndoSupported = true;
			}
		}
		// tell the GLView where to store the undo history
		this.glView.setUndoHistoryPath(undoDir.toString());
	}
	
	/**
	 * Deletes a given directory and all of its children.
	 * @param dir file path to the directory to be deleted
	 */
	protected void deleteDirectory(File dir) {
		// A missing directory is a no-op. A failed delete is only logged, and the directory may
		// remain.
		if (dir.exists()) {
			try {
				FileUtils.deleteDirectory(dir);
				Log.d("MainActivity", "DELETED DIR" + dir.toString());
			} 
			catch (IOException e) {
				Log.d("MainActivity", "COULD NOT DELETE DIR: " + e.getMessage());
			}
		}
	}
	
	@TargetApi(11)
	protected void setupFilters() {
		this.filtersScroll = (HorizontalScrollView) findViewById(R.id.ss_hsv_filters);
		this.filtersScroll.setBackgroundColor(backgroundColor);
		this.filtersScroll.getLayoutParams().height = this.filterBarHeight;
		final LinearLayout effectsContainer = new LinearLayout(this);
		effectsContainer.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final int barHeight = this.filtersScroll.getLayoutParams().height; //height of one effect...
		//padding (in all directions)
		final int itemPadding = (int) (DeviceInfo.getScreenWidth() * 0.01);

		// The order must match the sorted effect thumbnail file names. addEffectThumbnails pairs
		// them by position.
		final String[] types = new String[] {
				"default",
				"ghost",
				"blue",
				"grayscale",
				"contrast",
				"brighter",				
				"red",
				"vintage",		
				"retro",
				"edge",
				"rainbow",				
				"negative",
				"emboss", 
				"circle mesh",		 
				"star mesh",		 
				
				"sepia", 
				"color shine", 
				"color shine 2", 
				"quantize",
				"BW painting", 
				"alpha flip", 
				"color patch", 
				"color scratch"
		};
		
		// Each filter thumbnail is 70% as wide as the bar is high. Extra space is left at the
		// bottom, since the bottom padding is doubled.
		this.addEffectThumbnails(effectsContainer, 
				types, 
				(int) (barHeight * .7), //width
				barHeight,  //height
				new Padding(itemPadding, itemPadding, itemPadding, itemPadding * 2) //padding
						);

		this.filtersScroll.addView(effectsContainer);
		ImageSource.loadImages(effectsContainer);
		
		// use a software layer on API 11+
		if (DeviceInfo.getSdkVersion() >= 11) {
			filtersScroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * Creates the button for final image display.
	 */
	protected void setupFinalizeButton() {
		this.finalizeButton = (ImageButton) findViewById(R.id.ss_btn_finalize);
		this.finalizeButton.setLayoutParams(new LinearLayout.LayoutParams(this.buttonSize, this.buttonSize));
		this.finalizeButton.setPadding(this.buttonPadding, this.buttonPadding, this.buttonPadding, this.buttonPadding);
		final IconDrawable finalizeButtonIcon = new IconDrawable(this.getResources(), R.drawable.ss_icon_finalize);
		this.finalizeButton.setImageDrawable(finalizeButtonIcon);
		this.finalizeButton.setOnClickListener(new FinalizeClickListener(this));
		
		//hide this button until we have the bitmap...
		this.finalizeButton.setVisibility(View.GONE);
	}
	
	protected void setupFinalView() {
		this.finalizeContainer = (ViewGroup) findViewById(R.id.ss_container_finalize);
		//holds the final view
		this.finalBitmapView = (BitmapView) findViewById(R.id.ss_iv_final);
		this.finalBitmapView.setShowBorder(false);
	}
	
	protected void setupHairChooser() {
		this.hairChooser = (HairChooserView) findViewById(R.id.ss_hairchooser);
		this.hairChooser.listener = this;
		this.hairChooser.setVisibility(View.GONE);
		HorizontalScrollView s = (HorizontalScrollView) findViewById(R.id.ss_hsv_hair);
		//each panel has the same height...
		s.getLayoutParams().height = panelHeight;

		this.hairChooser.setImageSize(hairItemSize);
	}
	
	/**
	 * Computes layout related size values based on the screen size. Once calculated, these values
	 * are cached in memory for future use.
	 */
	protected void computeLayoutSizes() {
		// Alpha 0x60 is 96 of 255, about 38% opaque black. Panels stay see-through over the
		// drawing.
		this.backgroundColor = 0x60000000; //semi-transparent black over other screen items...
		//base our measurements on the size of the screen...
		final double screenHeight = DeviceInfo.getScreenHeight();
		final double screenWidth = DeviceInfo.getScreenWidth();

		// All sizes are fractions of the screen. For 1280x720 portrait: tableHeight 166,
		// bottomBarHeight 192, panelHeight 192, filterBarHeight 256, buttonSize 108, hairItemSize
		// 172, bubbleHeight 27, buttonPadding 7. Integer casts truncate at every step.
		this.tableHeight = (int) (screenHeight * .13);
		this.bottomBarHeight = (int) (screenHeight * .15);
		//same rules are placed on all popup panels
		this.panelHeight = (int) (screenHeight * .15);
		//the filters have their own special bar...
		this.filterBarHeight = (int) (screenHeight * .2);
		//the regular item size...
		this.buttonSize = (int) (screenWidth * .15);
		this.hairItemSize = (int) (this.panelHeight * 0.9);
		//the bar dots...
		this.bubbleHeight = this.tableHeight / 6;
		//calculate the padding around a button (uniform padding)
		this.buttonPadding = this.buttonSize / 15;

		ImageView tableFrame = (ImageView) findViewById(R.id.ss_iv_table);
		tableFrame.getLayoutParams().height = this.tableHeight;
	}
	
	protected void setupLoadingOverlay() {
		//make this a layout that is initially invisible
		this.loadingLayout = (LinearLayout) findViewById(R.id.ss_loading);
		// The loading layout consumes every touch, so it blocks the screen while it is visible.
		this.loadingLayout.setOnTouchListener(new ConsumeTouchListener(this));
		//make the overlay invisible for now
		this.loadingLayout.setVisibility(View.GONE);
		
		this.loadingOverlay = new ProgressOverlay(this);
		this.loadingOverlay.attachTo((ViewGroup) findViewById(android.R.id.content), null);
		this.loadingOverlay.setText("Processing...");
		this.loadingOverlay.setBackgroundColor(0);
		this.loadingOverlay.setShown(false);
	}
	
	protected void setupMakeupChooser() {
		this.makeupChooser = (MakeupChooserView) findViewById(R.id.ss_makeupchooser);
		this.makeupChooser.listener = this;
		this.makeupChooser.initialize();
		this.makeupChooser.setVisibility(View.GONE);
		//receive the makeup selections
		this.makeupChooser.makeupManager.listener = this;
	}
	
	protected void setupMenuFrame() {
		this.menuFrame = (FrameLayout) findViewById(R.id.ss_menuframe);
		this.menuFrame.getLayoutParams().height = this.panelHeight;
	}

	protected void setupNewPhotoButton() {
		final ImageButton newPhotoButton = (ImageButton) findViewById(R.id.ss_btn_newphoto);
		newPhotoButton.setLayoutParams(new LinearLayout.LayoutParams(this.buttonSize, this.buttonSize));
		newPhotoButton.setPadding(this.buttonPadding, this.buttonPadding, this.buttonPadding, this.buttonPadding);
		final IconDrawable newPhotoButtonIcon = new IconDrawable(this.getResources(), R.drawable.ss_icon_newphoto);
		newPhotoButton.setImageDrawable(newPhotoButtonIcon);
		newPhotoButton.setOnClickListener(new ToolbarClickListener(this));
	}

	protected void setupSaveButton() {
		final ImageButton saveButton = (ImageButton) findViewById(R.id.ss_btn_save);

		saveButton.setLayoutParams(new LinearLayout.LayoutParams(this.buttonSize, this.buttonSize));
		saveButton.setPadding(this.buttonPadding, this.buttonPadding, this.buttonPadding, this.buttonPadding);
		
		final IconDrawable saveButtonIcon = new IconDrawable(this.getResources(), R.drawable.ss_icon_save);
		saveButton.setImageDrawable(saveButtonIcon);
		saveButton.setOnClickListener(new ProceedClickListener(this));
	}
	
	//shown during scanning
	protected void setupScanDialog() {
		// Cancelling the scan dialog is allowed and is handled by CancelLoadListener.
		this.scanDialog = new ProgressDialog(this);
		this.scanDialog.setTitle(null);
		this.scanDialog.setMessage("Scanning face...");
		this.scanDialog.setIndeterminate(true);
		this.scanDialog.setCancelable(true);
		this.scanDialog.setOnCancelListener(new CancelLoadListener(this));
	}
	
	protected void setupBubbleView() {
		this.bottomBubbleView = (ScrollBubbleView) findViewById(R.id.ss_sbv_bottom);
		this.bottomBubbleView.getLayoutParams().height = this.bubbleHeight;

		// Radii follow the bubble row height. For a height of 27 the outer radius is 9 and the
		// inner one 36.
		final int outerRadius = this.bubbleHeight / 3;
		final int innerRadius = outerRadius * 4;
		this.bottomBubbleView.setBubbleSizes(outerRadius, innerRadius);
		this.bottomBubbleView.setBubbleColors(0xffffffff, 0x50ffffff);
	}
	
	/**
	 * @param model the model to apply to our GLView instance
	 */
	protected void applyModel(FaceModel model) {
		// Callers must set this.model before applying it. Passing any other instance throws.
		if(this.model != model) {
			throw new RuntimeException("In setupSelectedModel, mSelectedModel should equal to model");
		}
		
		// The model is set on the GL view here. The rest of the loading finishes later on the
		// render thread.
		this.glView.setModel(model);
		this.paintingLayout.setDisplayAnchors(model.isInAssets());
		//finish on the GLView's thread
		this.glView.postOnRenderThread(new LoadCompleteRunnable(this));
	}
	
	protected void setupGLView() {
		this.glView = new SuperStarGLView(this);
		this.glView.initializeJNI();
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.glView.setLayoutParams(layoutParams);
		// zoom range
		this.glView.setMaxZoom(this.maxZoom);
		this.glView.setMinZoom(this.minZoom);

		// get the container of glView
		this.glContainer = (ViewGroup) findViewById(R.id.ss_container_glview);
		this.glContainer.addView(this.glView);
		this.glView.setglViewDelegate(this);
		this.glView.delegate = this;
		
		this.eventBus.register(this.glView);
	}
	
	protected void setupPolaroidOption() {
		this.polaroidPopup = new PanelEvent(this);
		this.polaroidPopup.setCloseButtonImageResource(R.drawable.ss_icon_close_red);
		this.polaroidPopup.setOnCloseButtonClickedListener(new PanelDismissListener(this));
		this.polaroidPopup.setVisibility(View.GONE);
		this.polaroidPopup.setBackgroundColor(backgroundColor);

		// Contains all items
		final HorizontalScrollView scroller = new HorizontalScrollView(this);
		final LinearLayout itemContainer = new LinearLayout(this);
		itemContainer.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Item size: panel height minus the close button height
		final int itemSize = this.panelHeight - PanelEvent.getCloseButtonHeight();
		// A close button taller than the panel would give a negative size, which is rejected here.
		if (itemSize < 0) {
			throw new IllegalArgumentException(
					"itemSize cannot be negative");
		}
		// An image is placed inside a view to center that image inside the larger view
		final ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bmp;
		try {
			bmp = BitmapLoader.decodeBitmap("asset://others/ss_image_polaroidbg.png", null, BitmapLoader.getPixelCount());
			imageView.setImageDrawable(new BitmapDrawable(this.getResources(), bmp));
		} catch (IOException e) {
			e.printStackTrace();
		}

		imageView.setOnClickListener(new PolaroidClickListener(this));
		itemContainer.addView(imageView);

		scroller.addView(itemContainer);
		this.polaroidPopup.addView(scroller);
		
		this.menuFrame.addView(this.polaroidPopup);

	}
	
	/**
	 * Populates and attaches all hair tool buttons to the appropriate listeners.
	 */
	@TargetApi(11)
	protected void setupHairTools() {
		// Works for the tools that have no blank space
		final float tableTopArea = (this.tableHeight - this.bubbleHeight);
		// Fraction of the bottom bar covered by the table top above the bubble row. With the sizes
		// above it is (166-27)/192 = 0.72, leaving a touchable region of 0.28. The same region
		// value is passed to the scroll view and to the non-dye buttons.
		final float fraction = tableTopArea / this.bottomBarHeight;
		final float touchableRegion = 1f - fraction;

		final LinearLayout.LayoutParams fillParent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		final RelativeLayout.LayoutParams fillParentR = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// The HorizontalScrollView containing hair tool buttons
		this.bottomScroll = (TouchLimitedHSSV) findViewById(R.id.ss_hssv_bottom);
		this.bottomScroll.setTouchableRegion(touchableRegion);
		this.bottomScroll.getLayoutParams().height = this.bottomBarHeight;
		final RelativeLayout ironsContainer = new RelativeLayout(this);
		ironsContainer.setLayoutParams(fillParentR);
		ironsContainer.setBackgroundColor(0x00000000);

		// Fraction of the view width
		final int iconSize = (int) (DeviceInfo.getScreenWidth() / 2.5);

		final TouchLimitedImageButton waverButton = new TouchLimitedImageButton(
				this);
		waverButton.setId(R.id.phs_btn_waver);

		final RelativeLayout.LayoutParams waverButtonParams = new RelativeLayout.LayoutParams(
				iconSize, (int) (this.bottomBarHeight * 0.75));
		waverButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		waverButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		waverButton.setLayoutParams(waverButtonParams);

		waverButton.setImageDrawable(new HairIconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_waver)));
		
		waverButton.setBackgroundColor(0);
		waverButton.setTouchableRegion(touchableRegion);
		waverButton.setOnClickListener(new WaverClickListener(this));
		ironsContainer.addView(waverButton);

		final TouchLimitedImageButton straightenerButton = new TouchLimitedImageButton(this);
		straightenerButton.setId(R.id.phs_btn_straightener);
		final RelativeLayout.LayoutParams straightenerButtonParams = new RelativeLayout.LayoutParams(
				iconSize, (int) (this.bottomBarHeight * 0.8));
		straightenerButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		straightenerButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		straightenerButton.setLayoutParams(straightenerButtonParams);

		straightenerButton.setImageDrawable(new HairIconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_straightener)));
		
		straightenerButton.setBackgroundColor(0);
		straightenerButton.setTouchableRegion(touchableRegion);
		straightenerButton.setOnClickListener(new StraightenerClickListener(this));
		ironsContainer.addView(straightenerButton);

		final TouchLimitedImageButton curlerButton = new TouchLimitedImageButton(this);
		curlerButton.setId(R.id.phs_btn_curler);
		final RelativeLayout.LayoutParams curlerButtonParams = new RelativeLayout.LayoutParams(
				iconSize, (int) (this.bottomBarHeight * 0.75));
		curlerButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		curlerButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		curlerButton.setLayoutParams(curlerButtonParams);

		curlerButton.setImageDrawable(new HairIconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_curler)));
		curlerButton.setBackgroundColor(0);
		curlerButton.setTouchableRegion(touchableRegion);
		curlerButton.setOnClickListener(new CurlerClickListener(this));
		ironsContainer.addView(curlerButton);

		final LinearLayout dyeIconContainer = new LinearLayout(this);
		dyeIconContainer.setLayoutParams(fillParent);
		dyeIconContainer.setOrientation(LinearLayout.HORIZONTAL);
		dyeIconContainer.setPadding(0, (int) (this.bottomBarHeight * 0.1), 0, 0);

		//DYE ICONS, alternating between top and bottom
		final LinearLayout.LayoutParams dyeIconParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (this.bottomBarHeight * 0.8), 1);
		dyeIconParams1.gravity = Gravity.TOP;

		final LinearLayout.LayoutParams dyeIconParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (this.bottomBarHeight * 0.8), 1);
		dyeIconParams2.gravity = Gravity.BOTTOM;

		final TouchLimitedImageButton brownButton = new TouchLimitedImageButton(
				this);
		brownButton.setId(R.id.phs_btn_dyebrown);
		brownButton.setLayoutParams(dyeIconParams1);
		brownButton.setImageDrawable(new IconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_dyebrown)));
		brownButton.setBackgroundColor(0);
		// The dye buttons get a touchable region of 0, unlike the tools on the other pages.
		brownButton.setTouchableRegion(0);
		brownButton.setOnClickListener(new DyeBrownClickListener(this));
		dyeIconContainer.addView(brownButton);

		final TouchLimitedImageButton purpleButton = new TouchLimitedImageButton(
				this);
		purpleButton.setId(R.id.phs_btn_dyepurple);
		purpleButton.setLayoutParams(dyeIconParams2);
		purpleButton.setImageDrawable(new IconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_dyepurple)));
		purpleButton.setBackgroundColor(0);
		purpleButton.setTouchableRegion(0);
		purpleButton.setOnClickListener(new DyePurpleClickListener(this));
		dyeIconContainer.addView(purpleButton);

		final TouchLimitedImageButton yellowButton = new TouchLimitedImageButton(
				this);
		yellowButton.setId(R.id.phs_btn_dyepurple);
		yellowButton.setLayoutParams(dyeIconParams1);
		yellowButton.setImageDrawable(new IconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_dyeyellow)));
		yellowButton.setBackgroundColor(0);
		yellowButton.setTouchableRegion(0);
		yellowButton.setOnClickListener(new DyeYellowClickListener(this));
		dyeIconContainer.addView(yellowButton);

		final TouchLimitedImageButton blackButton = new TouchLimitedImageButton(
				this);
		blackButton.setId(R.id.phs_btn_dyebrown);
		blackButton.setLayoutParams(dyeIconParams2);
		blackButton.setImageDrawable(new IconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_dyeblack)));
		blackButton.setBackgroundColor(0);
		blackButton.setTouchableRegion(0);
		blackButton.setOnClickListener(new DyeBlackListener(this));
		dyeIconContainer.addView(blackButton);

		final TouchLimitedImageButton redButton = new TouchLimitedImageButton(
				this);
		redButton.setId(R.id.phs_btn_dyered);
		redButton.setLayoutParams(dyeIconParams1);
		redButton.setImageDrawable(new IconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_dyered)));
		redButton.setBackgroundColor(0);
		redButton.setTouchableRegion(0);
		redButton.setOnClickListener(new DyeRedListener(this));
		dyeIconContainer.addView(redButton);

		final TouchLimitedImageButton pinkButton = new TouchLimitedImageButton(this);
		pinkButton.setId(R.id.phs_btn_dyepink);
		pinkButton.setLayoutParams(dyeIconParams2);
		pinkButton.setImageDrawable(new IconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_dyepink)));
		pinkButton.setBackgroundColor(0);
		pinkButton.setTouchableRegion(0);
		pinkButton.setOnClickListener(new DyePinkListener(this));
		dyeIconContainer.addView(pinkButton);

		final TouchLimitedImageButton blueButton = new TouchLimitedImageButton(
				this);
		blueButton.setId(R.id.phs_btn_dyeblue);
		blueButton.setLayoutParams(dyeIconParams1);
		blueButton.setImageDrawable(new IconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_dyeblue)));
		blueButton.setBackgroundColor(0);
		blueButton.setTouchableRegion(0);
		blueButton.setOnClickListener(new DyeBlueListener(this));
		dyeIconContainer.addView(blueButton);

		//BRUSH, SCISSORS AND ITEMS ICONS
		final LinearLayout sideButtonContainer = new LinearLayout(this);
		sideButtonContainer.setLayoutParams(fillParent);
		sideButtonContainer.setOrientation(LinearLayout.HORIZONTAL);

		final int padding = DeviceInfo.getScreenWidth() / 40;

		final TouchLimitedImageButton brushButton = new TouchLimitedImageButton(
				this);
		brushButton.setId(R.id.phs_btn_hairbrush);
		brushButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		brushButton.setImageDrawable(new HairIconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_hairbrush)));
		((HairIconDrawable)brushButton.getDrawable()).setTint(Color.WHITE, Gravity.BOTTOM);
		
		brushButton.setPadding(0, 0, 0, padding);
		brushButton.setBackgroundColor(0);
		brushButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		brushButton.setTouchableRegion(touchableRegion);
		brushButton.setOnClickListener(new HairBrushClickListener(this));
		sideButtonContainer.addView(brushButton);

		final TouchLimitedImageButton scissorsButton = new TouchLimitedImageButton(
				this);
		scissorsButton.setId(R.id.phs_btn_scissors);
		scissorsButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		scissorsButton.setImageDrawable(new HairIconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_scissors)));
		((HairIconDrawable)scissorsButton.getDrawable()).setTint(Color.WHITE, Gravity.BOTTOM);
		
		scissorsButton.setBackgroundColor(0);
		scissorsButton.setPadding(0, padding, 0, 0);
		scissorsButton.setTouchableRegion(touchableRegion);
		scissorsButton.setOnClickListener(new ScissorsClickListener(this));
		sideButtonContainer.addView(scissorsButton);

		final TouchLimitedImageButton itemsButton = new TouchLimitedImageButton(
				this);
		itemsButton.setId(R.id.phs_btn_items);
		itemsButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		itemsButton.setImageDrawable(new HairIconDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.phs_icon_items)));
		((HairIconDrawable)itemsButton.getDrawable()).setTint(Color.WHITE, Gravity.BOTTOM);
		
		itemsButton.setBackgroundColor(0);
		itemsButton.setTouchableRegion(touchableRegion);
		itemsButton.setOnClickListener(new AccessoriesClickListener(this));

		sideButtonContainer.addView(itemsButton);

		// Add views for scrolling
		this.bottomScroll.addPage(ironsContainer);
		this.bottomScroll.addPage(dyeIconContainer);
		this.bottomScroll.addPage(sideButtonContainer);
		
		// use a software layer on API 11+
		if (DeviceInfo.getSdkVersion() >= 11) {
			this.bottomScroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Must run before setNumberOfBubbles below, because it looks up bottomBubbleView. All
		// three pages must be added first so the bubble count matches the page count.
		this.setupBubbleView();

		// Bubble view to allow user to know which screen they are on
		this.bottomBubbleView.setNumberOfBubbles(this.bottomScroll.getNumberOfPages());
		this.bottomScroll.setOnPageChangeListener(new IndexChangeListener(this));
	}
	

	/**
	 * Shows the loading overlay message.
	 */
	public void showLoadingOverlay() {
		// Views may only be touched on the UI thread, so calls from other threads are reposted
		// there.
		if(!ThreadUtils.isOnUiThread()) {
			//assure that it gets shown on the main thread...
			runOnUiThread(new ShowLoadingRunnable(this));
		} else {
			this.loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	//changes the text of the loading overlay and shows it
	public void showLoadingText(String text) {
		((TextView)this.loadingLayout.findViewById(R.id.ss_loading_text)).setText(text);
		this.showLoadingOverlay();
	}
	
	final void shareFinalImage() {
		// A file must have been saved to the gallery before it can be shared.
		if(this.savedImageFile == null) {
			Log.e("MainActivity", "mSavedImageFile is null...");
			MessageUtils.showToast("Please save this image first.");
		} else {
			ShareUtils.shareImage(this, this.savedImageFile, "My New Look", "I made this using Princess Hair Salon app by Glowfield!");
		}
	}
	
	final void returnToMain() {
		this.deselectHairTools();
		//make sure no choosers are showing...
		this.hideChoosers();
		this.paintingLayout.setCurrentMode(LayoutMode.MAIN);
		// Single-touch passing, touch stealing and hair moving are all switched off, so touches
		// return to the main layout behaviour.
		this.glView.setSingleTouchPass(false);
		this.paintingLayout.setStealSingleTouch(false);
		this.glView.setHairMoveEnabled(false);
		this.makeupChooser.resetSelection();
		
		this.toggleMirror(false);
	}
	
	//resets everything to an empty model
	private void resetModel() {
		// The overlay is shown first so the user cannot interact while the model is torn down. The
		// overlay layout consumes every touch.
		this.showLoadingOverlay();
		this.returnToMain();
		this.glView.removeModelBitmap();
		this.glView.showHair(false);
		this.glView.removeHair();
		
		this.hairChooser.setHairColorWheelVisibility(false);
		
		this.dotView.clear();
		this.glView.removeAllMakeup(this.makeupChooser.makeupManager);
		this.makeupChooser.clearSelections();
		this.makeupChooser.resetViews();
		
		this.glView.centerCameraView();
		this.bottomScroll.resetScroll();
		this.paintingLayout.clearLayers();
		
		System.gc();
	}
	
	private void deselectHairTools() {
		final ImageButton waver = (ImageButton) findViewById(R.id.phs_btn_waver);
		waver.setSelected(false);

		final ImageButton straightener = (ImageButton) findViewById(R.id.phs_btn_straightener);
		straightener.setSelected(false);

		final ImageButton curler = (ImageButton) findViewById(R.id.phs_btn_curler);
		curler.setSelected(false);

		final ImageButton brush = (ImageButton) findViewById(R.id.phs_btn_hairbrush);
		brush.setSelected(false);

		final ImageButton scissors = (ImageButton) findViewById(R.id.phs_btn_scissors);
		scissors.setSelected(false);

		final ImageButton items = (ImageButton) findViewById(R.id.phs_btn_items);
		items.setSelected(false);
		
		this.inHairMode = false;
	}
	
	/**
	 * Adjusts the GLView for the camera currently used by the mirror.
	 */
	public void updateMirrorCamera() {
		if(this.cameraSupported && mirrorLayout != null && cameraView != null && glView != null) {
			final int camera = cameraView.getCameraNumber();
			// Camera number 0 is treated as the back camera. Any other number is treated as a
			// front camera.
			final boolean useFrontCamera = camera != 0;
			
			this.glView.performCameraAdjustment(useFrontCamera);
		}
	}
	
	/**
	 * Copies the current dot curves into the current model's extra points, where setupAdjustDots
	 * took them from.
	 * 
	 * @param forLoadedModel if true, also posts an update on the render thread
	 */
	protected void applyDotCurves(boolean forLoadedModel) {
		// Curves are flattened into consecutive extra point indices in curve order: curves of 1
		// and 5 points fill indices 0 and 1 to 5.
		int n = this.dotView.getCurvesCount();
		int index = 0;
		for (int i = 0; i < n; i++) {
			Point2D[] dotLocs = this.dotView.getCurvePoints(i);
			//for each point in the collection of dot locations...
			for (int j = 0; j < dotLocs.length; j++) {
				this.model.facePoints.setExtraPoint(dotLocs[j], index);

				index++;
			}
		}

		if(forLoadedModel) {
			// Only loaded models push the new points to the render thread. For other models only
			// the stored points change.
			this.glView.postOnRenderThread(new ApplyPointsRunnable(this));
		}
	}
	
	/*************************** LIFECYCLE EVENTS ****************************/
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    	// Results that arrive before initLayout has finished are kept and replayed from there.
    	// Only the most recent one is kept, because each early call replaces pendingResult.
    	if(!this.activityReady) {
    		//the layouts are not set up yet, keep the result for later
    		this.pendingResult = new PendingResult();
    		this.pendingResult.requestCode = requestCode;
    		this.pendingResult.resultCode = resultCode;
    		this.pendingResult.data = intent;
    		
    		this.hasPendingResult = true;
    	} else {
    		//send the event through the event bus
	        Object[] args = {requestCode, resultCode, intent};
	        this.eventBus.emit("onActivityResult", args);
    	}
	}

	@Override
    protected void onDestroy() {
    	//remove the undo history
    	final File undoDir = StorageUtils.getStorageDir(this.getResources().getString(R.string.undo_dir));
    	// The undo history is removed before super.onDestroy and before the "onDestroy" signal
    	// reaches registered objects.
    	this.deleteDirectory(undoDir);
    	
		super.onDestroy();
        this.eventBus.emit("onDestroy", null);
    }

	@Override
    protected void onStop() {
		super.onStop();
	    this.eventBus.emit("onStop", null);
	}

	@Override
    protected void onStart() {
		super.onStart();
        this.eventBus.emit("onStart", null);
    }
	
	/**
	 * Handles the back button: on the final screen it acts like the back button of that screen,
	 * in hair mode it returns to the main screen, otherwise it asks to confirm the exit.
	 * Nothing happens before the layouts are ready, while an ad is up or while loading.
	 */
	@Override
    public void onBackPressed() {
		
		if(!this.activityReady) {
			
		} else if(InterstitialAds.isAdReady()) {
			//can't do anything because of the ad...
		} else if(this.loadingLayout.getVisibility() == View.VISIBLE) {
			//can't do anything if the loading screen is on...
		} else if(this.currentScreen == UiStage.FINALIZE) {
			this.backButton.performClick();
		} else if(this.inHairMode) {
			this.returnToMain();
		} else {
	        this.eventBus.emit("onBackPressed", null);
			//Pop-up a confirm exit dialog
			MessageUtils.confirmExit(this);
		}
	}
	
	@Override
    protected void onRestart() {
		super.onRestart();
	    //show an ad on every other restart
	    if(this.firstRestart) {
	    	// The ad is shown on the 1st, 3rd, 5th and later odd restarts, because the flag flips
	    	// after every restart.
	    	InterstitialAds.showAdAt(this.restartEventKey);
	    }
	    
	    this.firstRestart = !this.firstRestart;
	}
	
	@Override
    protected void onPause() {
    	// "onPause-pre" reaches listeners before the framework pause, while the activity is still
    	// resumed. "onPause" follows after it.
    	this.eventBus.emit("onPause-pre", null);
        super.onPause();
        this.eventBus.emit("onPause", null);
    }
	
	@Override
    protected void onResume() {
		super.onResume();
	    this.eventBus.emit("onResume", null);
    }

	@Override
	public void onMenuClosed(MenuPopup popup) {
		this.returnToMain();
	}
	
	@Override
	public void onMenuChanged(MenuPopup popup, boolean shouldShow, int menuType, int subType) {
		// Menu type 0 maps to mask 4, type 2 to mask 16, and any other type to 8. The painting
		// layout receives the mask only when shouldShow is false.
		int menuMask = 8;
		switch (menuType) {
		case 0:
			menuMask = 4;
			break;
		case 2:
			menuMask = 16;
			break;
		default:
			break;
		}
		
		if(!shouldShow) {
			this.paintingLayout.setActiveMenu(menuMask, subType);
		}
	}

	@Override
	public void onHairSelected(HairChooserView chooser, HairItem selected, int itemIndex) {
		showLoadingText("Processing hair...");
		
		int type = 0;
		//items 1 to 15 of models from the assets get a hair type
		if(this.model.isInAssets() && itemIndex > 0 && itemIndex <= 15) {
			type = new int[] {
					1,
					2,
					3,
					1,
					1,
					1,
					1,
					2,
					2,
					2,
					2,
					3,
					3,
					3,
					3
			}[itemIndex - 1];
		}
		
		Log.d("MainActivity", "FIND ME: type:"+type);
		// The hair is applied on the GL thread. The loading text shown above must be hidden by
		// whatever runs there.
		this.glView.postOnRenderThread(new HairApplyRunnable(this, itemIndex, selected, type));
	}

	@Override
	public void onHairColorSelected(HairChooserView chooser, HairColor color) {
		showLoadingText("Coloring hair...");
		this.glView.postOnRenderThread(new HairColorRunnable(this, color));
	}

	//rebuilds the display matrix from the GLView's offset and scale
	@Override
	public void onGLViewTransformChanged(glView view) {
		// Cleared first so onMatrixChanged does not push the inner matrix while the display matrix
		// is half rebuilt.
		this.matrixReady = false;
		this.viewMatrix.reset(); //creates a clean identity matrix
		
		// The pre-operations apply in reverse, so a point is first shifted up by the model bitmap
		// height, then scaled, then offset. With scale 2, offset (10,20) and height 100, the point
		// (5,100) goes to (5,0), then (10,0), then (20,20).
		this.viewMatrix.preTranslate(this.glView.getXOffset(),
				this.glView.getYOffset());
		this.viewMatrix.preScale(
				this.glView.getScaleDisplayVsLoaded(),
				this.glView.getScaleDisplayVsLoaded());
		this.viewMatrix.preTranslate(0, -this.glView.getModelBmpHeight());

		this.transformHelper.setDisplayMatrix(this.viewMatrix);
		this.matrixReady = true;
	}

	@Override
	public void onGLViewTransformEnded(glView view) {
	}
	
	@Override
    public void onValueChanged(SliderControl source, double value) {
    }

	@Override
	public void onCheckedChanged(SliderControl source, boolean checked) {
	}

	@Override
	public void onSliderSelected(SliderControl source) {
	}

	@Override
	public void onMatrixChanged(CompoundDisplayLayout cont, Matrix matrix) {
		// Ignored until onGLViewTransformChanged has built a full display matrix.
		if(this.matrixReady) {
			this.glView.setInnerMatrix(matrix);
		}
	}

	@Override
	public void onBitmapChosen(NewPhotoLayout newPhotoLayout, Bitmap sourceBmp) {
		// A null bitmap leaves the current model untouched and reopens the photo panel.
		if(sourceBmp == null) {
			MessageUtils.showMessageDialog(this, "Failed to load the photo.");
			Log.e("MainActivity", "onBitmapChosen - input bitmap was null");
			this.newPhotoLayout.showPanel(0);
		} else {
			// The old model, hair, makeup and layers are cleared before the new model is assigned.
			this.resetModel();
			
			//the model comes from a bitmap source
			this.fromSavedModel = false;
			
			this.setDefaultBackground(true);
			
			FaceModel modelLite = new FaceModel();
			modelLite.setBitmap(sourceBmp);
			
			this.model = modelLite;
			this.scanDialog.show(); //show the scan dialog while we perform the scan
			this.startFaceDetection(this.model);
			
			//prepare the undo history for our new model...
			this.glView.clearUndoHistory();
		}
	}
	
	@Override
	public void onModelChosen(NewPhotoLayout newPhotoLayout, FaceModel modelLite) {
		this.resetModel();
		
		this.fromSavedModel = true;
		// Models from the assets get the packaged background image. Other models use the default,
		// which is no background bitmap.
		if(modelLite.isInAssets()) {
			this.setDefaultBackground(false);
		} else {
			this.setDefaultBackground(true);
		}

		this.model = modelLite;
		this.applyModel(this.model);
		this.glView.clearUndoHistory();
	}

	//for every curve but curve 1, draws a fixed shape sized by the width of curve 1
	@Override
	public boolean buildCurvePath(DotView dotView, int curveIndex, DotCurve curve, Path outputPath) {
		// Only curves other than curve 1 get the shape, and only when more than one curve exists.
		// That guarantees getCurvePoints(1) is there to be measured.
		boolean isHairColorType = curveIndex != 1 && (dotView.getCurvesCount() > 1);
		
		if(isHairColorType) {
			
			//find the leftmost and rightmost points of curve 1
			double minX = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE; 
			
			Point2D[] faceContourPoints = dotView.getCurvePoints(1);
			for(int i = 0; i < faceContourPoints.length; ++i) {
				if(faceContourPoints[i].x < minX) {
					minX = faceContourPoints[i].x;
				}
				
				if(faceContourPoints[i].x > maxX) {
					maxX = faceContourPoints[i].x;
				}
			}
			
			// Half the horizontal span of curve 1. For x values from 100 to 300 this is 100.
			double halfWidth = (maxX - minX) / 2.0;
			
			Point2D[] points = curve.points;
			
			// Two quadratic arcs through the curve's first point. With halfWidth 100 the path
			// starts at (x-100, y+24), peaks at (x, y) and ends at (x+100, y+24). Only points[0]
			// is used, so the curve needs at least one point.
			outputPath.moveTo((float)(points[0].x - halfWidth), (float)(points[0].y + halfWidth * 0.24));
			outputPath.quadTo((float)(points[0].x - halfWidth / 2.0), (float)points[0].y, (float)points[0].x, (float)points[0].y);
			outputPath.quadTo((float)(points[0].x + halfWidth / 2.0), (float)points[0].y, (float)(points[0].x + halfWidth),
					(float)(halfWidth * 0.24 + points[0].y));
		}
		
		// The shape is added to outputPath, but returning false leaves the DotView's normal curve
		// painting in place.
		return false; //do not override curve painting behavior
	}

	@Override
	public void onMakeupChooserClosed(MakeupChooserView chooser) {
		this.returnToMain();
	}

	@Override
	public void onMakeupChosen(MakeupSet makeupSet, int segmentCode, boolean addActivity) {
		this.showLoadingText("Applying makeup...");
		
		// When addActivity is true, the chooser also switches to the category that contains this
		// segment.
		if(addActivity) {
			int category = this.makeupChooser.getCategory(segmentCode);
			this.makeupChooser.selectCategory(category);
		} 
		
		this.glView.applyMakeup(makeupSet, segmentCode);
	}

	@Override
	public void onRenderNeeded(SuperStarGLView view) {
		this.requestRender();
	}

	@Override
	public void onContentChanged(SuperStarGLView view) {
		this.requestRender();
	}

	@Override
	public void onCameraSwitchRequested() {
    	this.cameraView.switchCamera();    	
    	this.updateMirrorCamera();
	}

	@Override
	public void onCloseRequested() {
		this.returnToMain();
	}

	/**
	 * Shows the progress overlay.
	 */
	@Override
	public void onShowProgress() {
		Log.d("MainActivity", "FIND ME: SHOWING");
    	this.loadingOverlay.setShown(true);
	}

	/**
	 * Hides the progress overlay.
	 */
	@Override
	public void onHideProgress() { 
		Log.d("MainActivity", "FIND ME: HIDING");
		this.loadingOverlay.setShown(false);
	}

	@Override
	public void onCameraOpened(CameraView cameraView) {
	}
	
	@Override
	public void onCameraReady() {
	}
	
	/**
	 * Passes the camera frame to the SuperStarGLView for
	 * rendering.
	 * @param data
	 * @param width
	 * @param height
	 */
	@Override
	public void onCameraFrame(byte[] data, int width, int height) {
	    // One task is reused for every frame. It is reset before it is refilled with the new frame
	    // data.
	    if (renderTask == null) {
			// if this is the first time, allocate a new CameraFrameTask object
			// for rendering camera frames
			renderTask = new CameraFrameTask(this);
		}
		renderTask.reset();

		renderTask.frameData = data;
		renderTask.frameWidth = width;
		renderTask.frameHeight = height;

		// Sends the CameraFrameTask to the GL thread
		this.glView.postOnRenderThread(renderTask);
		// Started after it is queued on the render thread. A render is then requested so the frame
		// is drawn.
		renderTask.start();
		
		this.requestRender();
	}

	@Override
	public void onSurfaceReady(SuperStarGLView view) {
		this.requestRender();
		this.finalBitmapView.refresh();
	}
	
	@Override
    public void onFileSaved(File savedImageFile) { //called after the file was written to the gallery...
		this.savedImageFile = savedImageFile;
		// A null file means the save failed. It is still stored, so shareFinalImage will ask the
		// user to save first.
		if(savedImageFile == null) {
			Log.e("MainActivity", "FIX ME: Saving mFinalBitmap to picture failed.");
			MessageUtils.showToast("Cannot save the image at this time. Try going back or restart this app.");
		}
		
		this.requestRender();
		
		// Sharing needs a saved file, so a share request waits for this callback. The flag is
		// cleared after one use.
		if(this.saveAfterWrite) {
			this.shareFinalImage();
			this.saveAfterWrite = false;
		}
	}
}
