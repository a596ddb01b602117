/*
 * Holds an asset path and the bitmap decoded from it, which SourceDrawable draws. loadImages walks
 * a view tree and finds image views that show such drawables. For each one it decodes the source
 * with a pixel budget taken from the view's fixed layout size, then reattaches the drawable so the
 * view picks up the new size.
 */
package com.selverel.libs.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selverel.appsupport.BitmapLoader;

import java.io.IOException;

/**
 * An image in the assets ("asset://" prefix optional), decoded as a thumbnail by loadImages.
 */
public class ImageSource {

	final String assetPath;
	Bitmap bitmap;

	public ImageSource(String assetPath) {
		this.assetPath = assetPath;
	}

	/**
	 * Decodes the thumbnail of every ImageView in the group (nested groups included) that shows an
	 * ImageDrawables.fromSource drawable, sampled down to the view's layout size inside its padding.
	 */
	public static void loadImages(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				loadImages((ViewGroup) child);
			} else if (child instanceof ImageView && ((ImageView) child).getDrawable() instanceof ImageDrawables.SourceDrawable) {
				ImageView view = (ImageView) child;
				Drawable drawable = view.getDrawable();
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// Only fixed sizes count. MATCH_PARENT and WRAP_CONTENT are negative, and they,
				// missing LayoutParams, or padding that eats the whole size all lead to -1.
				// Example: width 220 with 10 padding on each side and height 120 with none gives
				// 200*120 = 24000 pixels.
				int width = lp == null ? -1 : lp.width - view.getPaddingLeft() - view.getPaddingRight();
				int height = lp == null ? -1 : lp.height - view.getPaddingTop() - view.getPaddingBottom();
				((ImageDrawables.SourceDrawable) drawable).source.load(view, width > 0 && height > 0 ? width * height : -1);
				// set again so the view takes the drawable's new size
				view.setImageDrawable(null);
				view.setImageDrawable(drawable);
			}
		}
	}

	/** pixelCount -1 means full size. */
	void load(View view, int pixelCount) {
		try {
			bitmap = BitmapLoader.decodeAssetBitmap(view.getContext().getAssets(), assetPath, Bitmap.Config.ARGB_8888, pixelCount);
		} catch (IOException e) {
			// On failure the bitmap keeps its previous value, so the drawable stays blank or keeps
			// the old image.
			Log.w("ImageSource", "could not load " + assetPath, e);
		}
	}
}
