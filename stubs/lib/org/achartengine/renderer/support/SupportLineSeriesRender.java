/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine.renderer.support;

import android.graphics.Color;

/**
 * Extra settings of the support line chart: marking the point the user tapped.
 */
public class SupportLineSeriesRender {

	private int mClickPointColor = Color.RED;
	private boolean mColorLevelValid;

	/** Colour of the mark drawn over the tapped point. */
	public void setClickPointColor(int color) {
		mClickPointColor = color;
	}

	public int getClickPointColor() {
		return mClickPointColor;
	}

	/** true draws the tapped point over in the click point colour; off by default. */
	public void setColorLevelValid(boolean valid) {
		mColorLevelValid = valid;
	}

	public boolean isColorLevelValid() {
		return mColorLevelValid;
	}
}
