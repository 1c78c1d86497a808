/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one line is drawn: its colour and how its points are marked.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	/** null draws no point marks */
	private PointStyle mPointStyle;
	private boolean mFillPoints;

	public void setPointStyle(PointStyle pointStyle) {
		mPointStyle = pointStyle;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	/** true fills the point marks, false draws their outline */
	public void setFillPoints(boolean fillPoints) {
		mFillPoints = fillPoints;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}
}
