/*
 * Shows makeup segments grouped by category, with one palette per category, and records which
 * swatch each segment uses. initialize must run before any other call, because it creates the
 * tabs, scroller and swatchRow that the other methods use. selectCategory rebuilds the swatch row
 * only when the category changes; resetViews then redraws the tab and swatch marks from category
 * and chosen. Swatch views carry their segment and palette index as a tag, which is how resetViews
 * tells them apart from segment labels.
 */
package com.selverel.superstar.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.superstar.makeup.MakeupSet;

/**
 * Makeup chooser: a row of category tabs with a close control, and below it, for each segment of
 * the selected category, its name and colour swatches. A swatch sets the segment's colour in
 * makeupManager, which reports it to its listener.
 */
public class MakeupChooserView extends LinearLayout {
	static final String[] CATEGORIES = { "Lips", "Eyes", "Brows", "Cheeks", "Skin" };
	static final String[] SEGMENTS = { "Lipstick", "Gloss", "Lip liner", "Eyeshadow", "Eyeliner",
			"Mascara", "Eye highlight", "Brows", "Blush", "Contour", "Highlighter", "Foundation", "Bronzer" };
	/** category of each segment */
	static final int[] SEGMENT_CATEGORIES = { 0, 0, 0, 1, 1, 1, 1, 2, 3, 3, 3, 4, 4 };
	/** swatch colours of each category */
	static final int[][] PALETTES = {
			{ 0xffc8102e, 0xffe75480, 0xffff7f50, 0xff8e3a59, 0xffc9967a, 0xff6b2d5c },
			{ 0xff6f4e37, 0xffd4af37, 0xff4169e1, 0xff2e8b57, 0xff8a2be2, 0xff111111 },
			{ 0xff1a1a1a, 0xff3b2416, 0xff6b4423, 0xffb08850, 0xff8b3a1a },
			{ 0xfff08080, 0xffffb07c, 0xffd86a7a, 0xffb5764a, 0xffff7f50 },
			{ 0xfff5e1d0, 0xffeecfb4, 0xffd9b38c, 0xffc08a5a, 0xff9a6a40, 0xff6b4226 } };

	public MakeupChooserListener listener;
	public MakeupSet makeupManager = new MakeupSet();

	/** chosen swatch of each segment, -1 for none */
	final int[] chosen = new int[MakeupSet.SEGMENT_COUNT];
	int category;
	LinearLayout tabs;
	HorizontalScrollView scroller;
	LinearLayout swatchRow;

	public MakeupChooserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the tabs, the close control and the swatch row.
	 */
	public void initialize() {
		Context context = getContext();
		// Calling initialize again discards the old views and selections.
		removeAllViews();
		setOrientation(VERTICAL);
		tabs = new LinearLayout(context);
		tabs.setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < CATEGORIES.length; i++) {
			TextView tab = label(CATEGORIES[i]);
			tab.setOnClickListener(new MakeupCategoryClickListener(this, i));
			tabs.addView(tab);
		}
		TextView close = label("Close");
		close.setOnClickListener(new MakeupCloseClickListener(this));
		tabs.addView(close);
		addView(tabs);

		scroller = new HorizontalScrollView(context);
		swatchRow = new LinearLayout(context);
		swatchRow.setGravity(Gravity.CENTER_VERTICAL);
		scroller.addView(swatchRow);
		addView(scroller);

		// -1 differs from every category, so the selectCategory(0) below always builds the row.
		category = -1;
		clearSelections();
		selectCategory(0);
	}

	private TextView label(String text) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setTextColor(Color.WHITE);
		int pad = dp(8);
		t.setPadding(pad, pad / 2, pad, pad / 2);
		return t;
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	public int getCategory(int segmentCode) {
		// segmentCode is an index into SEGMENTS.
		return SEGMENT_CATEGORIES[segmentCode];
	}

	/**
	 * Shows the segments and swatches of the category and marks its tab.
	 */
	public void selectCategory(int category) {
		// Reselecting the current category keeps the row and its scroll position and only redraws
		// the marks.
		if (category != this.category) {
			this.category = category;
			swatchRow.removeAllViews();
			for (int s = 0; s < SEGMENTS.length; s++) {
				if (SEGMENT_CATEGORIES[s] != category) {
					continue;
				}
				swatchRow.addView(label(SEGMENTS[s]));
				for (int p = 0; p < PALETTES[category].length; p++) {
					View swatch = new View(getContext());
					// The tag holds {segment, palette index}, which resetViews reads back.
					swatch.setTag(new int[] { s, p });
					swatch.setOnClickListener(new MakeupSwatchClickListener(this, s, p));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(36), dp(36));
					lp.leftMargin = dp(4);
					swatchRow.addView(swatch, lp);
				}
			}
			scroller.scrollTo(0, 0);
		}
		resetViews();
	}

	/**
	 * Sets the segment's colour to swatch p of its palette.
	 */
	void chooseColor(int segment, int p) {
		// The marks are redrawn first, then the colour reaches makeupManager. E.g. segment 8
		// (Blush) with p 1 uses PALETTES[3][1].
		chosen[segment] = p;
		resetViews();
		makeupManager.setColor(segment, PALETTES[SEGMENT_CATEGORIES[segment]][p]);
	}

	/**
	 * Back to the first category.
	 */
	public void resetSelection() {
		selectCategory(0);
	}

	/**
	 * Forgets the chosen swatches (the makeup was removed).
	 */
	public void clearSelections() {
		for (int i = 0; i < chosen.length; i++) {
			chosen[i] = -1;
		}
		resetViews();
	}

	/**
	 * Redraws the tab and swatch marks from the current state.
	 */
	public void resetViews() {
		for (int i = 0; i < CATEGORIES.length; i++) {
			// Only the first CATEGORIES.length tab children are marked; the close control after
			// them is left alone.
			tabs.getChildAt(i).setBackgroundColor(i == category ? 0x60ffffff : Color.TRANSPARENT);
		}
		for (int i = 0; i < swatchRow.getChildCount(); i++) {
			View v = swatchRow.getChildAt(i);
			int[] sp = (int[]) v.getTag(); // {segment, swatch}; labels have none
			if (sp == null) {
				continue;
			}
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(PALETTES[category][sp[1]]);
			// The chosen swatch of its segment gets a dp(3) border; the others get 1 pixel.
			d.setStroke(chosen[sp[0]] == sp[1] ? dp(3) : 1, Color.WHITE);
			v.setBackground(d);
		}
	}

	void close() {
		// The chooser is hidden before the listener runs, so the listener can show it again.
		setVisibility(View.GONE);
		listener.onMakeupChooserClosed(this);
	}
}
