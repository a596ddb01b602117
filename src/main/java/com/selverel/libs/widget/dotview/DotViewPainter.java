/*
 * Hook that DotView calls for each curve on every draw. The view resets the path before the call
 * and maps it into view coordinates afterwards.
 */
package com.selverel.libs.widget.dotview;

import android.graphics.Path;

/**
 * Lets the owner of a DotView shape each curve. The path is built in the curve's own point
 * coordinates; returning false keeps the view's polyline through the points as well.
 */
public interface DotViewPainter {
	public boolean buildCurvePath(DotView view, int curveIndex, DotCurve curve, Path outputPath);
}
