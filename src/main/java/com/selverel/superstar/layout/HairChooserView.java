/*
 * Builds the whole chooser once in the constructor from two asset text files: a null item plus one
 * HairItem per item line, and one HairColor per colour line, with one view for each. Item views
 * share indexes with items, and swatches with colours; this is how click listeners and refresh
 * match them. refresh derives every visual state from style, selectedIndex and selectedColor, so
 * the selection methods set a field and then call it. listener must be set before any selection,
 * because selectIndex and selectColor call it without a check.
 */
package com.selverel.superstar.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.appsupport.BitmapLoader;
import com.selverel.hair.HairItem;
import com.selverel.hair.HairStyles;
import com.selverel.haircolor.HairColor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A row of hair item thumbnails (those of the current style; item 0 removes the hair) followed by
 * the colour wheel, a row of hair colour swatches. Items and colours are read from
 * assets/hair/items.txt and assets/hair/colors.txt.
 */
public class HairChooserView extends LinearLayout {
	static final String ITEMS_FILE = "hair/items.txt";
	static final String COLORS_FILE = "hair/colors.txt";
	/**
	 * Background of the selected item view; unselected ones are transparent.
	 */
	static final int SELECTED_BACKGROUND = 0x60ffffff;

	public HairChooserListener listener;

	/** index 0 is null: no hair */
	final ArrayList<HairItem> items = new ArrayList<HairItem>();
	final ArrayList<HairColor> colors = new ArrayList<HairColor>();
	final ArrayList<View> itemViews = new ArrayList<View>();
	/**
	 * Swatch views, in the same order as colors.
	 */
	final ArrayList<View> swatches = new ArrayList<View>();
	/**
	 * Hidden until a hair item other than 0 is selected.
	 */
	final LinearLayout colorWheel;
	/**
	 * Compared with HairItem.style in refresh. It starts at 0, so until setStyle is called only
	 * items whose style equals 0 show.
	 */
	int style;
	/**
	 * -1 means nothing is selected, so at first no item or swatch is marked.
	 */
	int selectedIndex = -1;
	int selectedColor = -1;

	public HairChooserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		try {
			readItems(context.getAssets());
			readColors(context.getAssets());
		} catch (IOException e) {
			// Missing or unreadable data files stop construction of the view.
			throw new RuntimeException("could not read the hair data", e);
		}

		TextView none = new TextView(context);
		none.setText("No hair");
		none.setTextColor(Color.WHITE);
		none.setGravity(Gravity.CENTER);
		// The "No hair" label is added first so that it takes index 0, matching the null item.
		addItemView(none);
		for (int i = 1; i < items.size(); i++) {
			ImageView thumb = new ImageView(context);
			thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			try {
				thumb.setImageBitmap(BitmapLoader.decodeAssetBitmap(context.getAssets(), items.get(i).imageFileName, Bitmap.Config.ARGB_8888, 256 * 256));
			} catch (IOException e) {
				throw new RuntimeException("could not load hair thumbnail " + items.get(i).imageFileName, e);
			}
			addItemView(thumb);
		}

		colorWheel = new LinearLayout(context);
		colorWheel.setGravity(Gravity.CENTER_VERTICAL);
		colorWheel.setVisibility(View.GONE);
		for (int i = 0; i < colors.size(); i++) {
			View swatch = new View(context);
			// Swatch index i pairs with colors.get(i).
			swatch.setOnClickListener(new HairChooserClickListener(this, true, i));
			swatches.add(swatch);
			colorWheel.addView(swatch);
		}
		addView(colorWheel);
		// Items are 64 dp. This runs after all views exist, because setImageSize only resizes
		// views already in the lists.
		setImageSize((int) (64 * getResources().getDisplayMetrics().density));
		refresh();
	}

	private void addItemView(View v) {
		// The index is taken before the view is added, so the first view gets 0.
		v.setOnClickListener(new HairChooserClickListener(this, false, itemViews.size()));
		itemViews.add(v);
		addView(v);
	}

	/**
	 * A line: style, image, mask, then the hair points as "x,y"; '#' starts a comment line.
	 */
	private void readItems(AssetManager assets) throws IOException {
		// The null placeholder goes first, so item lines start at index 1.
		items.add(null);
		BufferedReader in = new BufferedReader(new InputStreamReader(assets.open(ITEMS_FILE)));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.trim().split("\\s+");
			// Blank lines, lines with fewer than three fields and comment lines are skipped; a
			// blank line splits into one empty field.
			if (f.length < 3 || f[0].startsWith("#")) {
				continue;
			}
			HairItem item = new HairItem();
			// Any style word other than wave or straight, misspelt ones included, becomes
			// curlStyle.
			item.style = f[0].equals("wave") ? HairStyles.waveStyle : f[0].equals("straight") ? HairStyles.straightStyle : HairStyles.curlStyle;
			item.imageFileName = f[1];
			item.maskFileName = f[2];
			// E.g. "wave img mask 10,20 30,40" gives two points, (10,20) and (30,40).
			item.points = new PointF[f.length - 3];
			for (int i = 3; i < f.length; i++) {
				String[] xy = f[i].split(",");
				// A point without a comma or with a bad number throws here, which aborts
				// construction.
				item.points[i - 3] = new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			items.add(item);
		}
		in.close();
	}

	/**
	 * A line: name, then "level:#rrggbb" stops.
	 */
	private void readColors(AssetManager assets) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(assets.open(COLORS_FILE)));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.trim().split("\\s+");
			// A name and at least one stop are needed; the name itself is not kept.
			if (f.length < 2 || f[0].startsWith("#")) {
				continue;
			}
			int n = f.length - 1;
			HairColor color = new HairColor();
			color.levels = new int[n];
			color.red = new int[n];
			color.green = new int[n];
			color.blue = new int[n];
			for (int i = 0; i < n; i++) {
				// E.g. "40:#336699" gives level 40 with red 51, green 102 and blue 153.
				String[] stop = f[i + 1].split(":");
				int rgb = Color.parseColor(stop[1]);
				color.levels[i] = Integer.parseInt(stop[0]);
				color.red[i] = Color.red(rgb);
				color.green[i] = Color.green(rgb);
				color.blue[i] = Color.blue(rgb);
			}
			colors.add(color);
		}
		in.close();
	}

	public void setImageSize(int size) {
		for (View v : itemViews) {
			// Items are size by size; swatches are half that, with a tenth of it as left margin.
			// For example, 128-pixel items give 64-pixel swatches 12 pixels apart.
			v.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		}
		for (View v : swatches) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size / 2, size / 2);
			lp.leftMargin = size / 10;
			v.setLayoutParams(lp);
		}
	}

	/**
	 * Shows the "no hair" item and the items of this style (a HairStyles constant).
	 */
	public void setStyle(int style) {
		this.style = style;
		refresh();
	}

	/**
	 * The colour wheel is the only wheel.
	 */
	public void setHairAllWheelsAsHidden(boolean hidden) {
		// The argument is inverted: hidden true hides the colour wheel.
		setHairColorWheelVisibility(!hidden);
	}

	public void setHairColorWheelVisibility(boolean visible) {
		colorWheel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Selects item index (0 removes the hair) and reports it; a hair brings up the colour wheel.
	 */
	public void selectIndex(int index) {
		selectedIndex = index;
		refresh();
		// Item 0 hides the wheel; any hair item shows it.
		setHairColorWheelVisibility(index > 0);
		listener.onHairSelected(this, items.get(index), index);
	}

	/**
	 * Selects colour index of the wheel and reports it.
	 */
	public void selectColor(int index) {
		selectedColor = index;
		refresh();
		listener.onHairColorSelected(this, colors.get(index));
	}

	/**
	 * The dyes are wheel colours: the same index as selectColor.
	 */
	public void setDye(int dye) {
		selectColor(dye);
	}

	/**
	 * Brings the views in line with the style and the selections.
	 */
	public void refresh() {
		for (int i = 0; i < itemViews.size(); i++) {
			View v = itemViews.get(i);
			// Item 0 always shows. A style change does not clear selectedIndex, so a selected item
			// of another style stays selected while hidden.
			v.setVisibility(i == 0 || items.get(i).style == style ? View.VISIBLE : View.GONE);
			v.setBackgroundColor(i == selectedIndex ? SELECTED_BACKGROUND : Color.TRANSPARENT);
		}
		for (int i = 0; i < swatches.size(); i++) {
			HairColor c = colors.get(i);
			// The swatch shows the middle stop: index 2 for both 5 and 4 stops.
			int mid = c.levels.length / 2;
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(Color.rgb(c.red[mid], c.green[mid], c.blue[mid]));
			// The selected swatch gets a thicker border.
			d.setStroke(i == selectedColor ? 4 : 1, Color.WHITE);
			swatches.get(i).setBackground(d);
		}
	}
}
