/*
 * Holds per-segment makeup as parallel arrays indexed by segment code from 0 to SEGMENT_COUNT - 1.
 * setColor fills one index with default weights and notifies the listener; clear zeroes every
 * index.
 */
package com.selverel.superstar.makeup;

/**
 * Makeup of the 13 face segments the renderer colours: colour, weights and draw option per
 * segment. A colour of 0 means the segment has no makeup.
 */
public class MakeupSet {
	public static final int SEGMENT_COUNT = 13;

	/** Opacity the renderer blends each segment with. */
	static final float[] DEFAULT_ALPHAS = { .5f, .35f, .6f, .45f, .3f, .7f, .7f, .5f, .3f, .25f, .2f, .25f, .3f };

	public int[] colors = new int[SEGMENT_COUNT];
	public float[] alphas = new float[SEGMENT_COUNT];
	public float[] betas = new float[SEGMENT_COUNT];
	public float[] gammas = new float[SEGMENT_COUNT];
	public int[] drawOptions = new int[SEGMENT_COUNT];
	public MakeupListener listener;

	/**
	 * Sets the colour of a segment with its default weights and reports it to the listener.
	 */
	public void setColor(int segment, int color) {
		// Read before the write, so added is true only for a segment whose colour was 0;
		// recolouring segment 2 from one colour to another reports false.
		boolean added = colors[segment] == 0;
		colors[segment] = color;
		alphas[segment] = DEFAULT_ALPHAS[segment];
		betas[segment] = 1f;
		gammas[segment] = 1f;
		drawOptions[segment] = 1;
		// The listener is called without a null check, so it must be set before setColor is used.
		listener.onMakeupChosen(this, segment, added);
	}

	/**
	 * Sets every segment back to no makeup; unlike setColor, it does not notify the listener.
	 */
	public void clear() {
		for (int i = 0; i < SEGMENT_COUNT; i++) {
			colors[i] = 0;
			alphas[i] = 0f;
			betas[i] = 0f;
			gammas[i] = 0f;
			drawOptions[i] = 0;
		}
	}
}
