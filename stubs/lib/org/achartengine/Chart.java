/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine;

import android.graphics.Canvas;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

/**
 * What a GraphicalView draws. Coordinates are the view's pixels.
 */
abstract class Chart {

	/**
	 * @param selected the point picked by the last tap, or null
	 */
	abstract void draw(Canvas canvas, int width, int height, SeriesSelection selected);

	/** The point picked by a tap at (x, y), or null; charts without points pick none. */
	SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y, int width, int height) {
		return null;
	}

	/** Where a point is drawn, or null for charts without points. */
	Point getScreenPoint(int seriesIndex, int pointIndex, int width, int height) {
		return null;
	}
}
