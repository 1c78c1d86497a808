/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine.model;

/**
 * A chart point picked by a touch: its series, its index in the series and its values.
 */
public class SeriesSelection {

	private final int mSeriesIndex;
	private final int mPointIndex;
	private final double mXValue;
	private final double mValue;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		mSeriesIndex = seriesIndex;
		mPointIndex = pointIndex;
		mXValue = xValue;
		mValue = value;
	}

	public int getSeriesIndex() {
		return mSeriesIndex;
	}

	public int getPointIndex() {
		return mPointIndex;
	}

	public double getXValue() {
		return mXValue;
	}

	/** the point's Y value */
	public double getValue() {
		return mValue;
	}
}
