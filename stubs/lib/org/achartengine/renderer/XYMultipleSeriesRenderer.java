/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Settings of an XY chart: the axis ranges, labels and grid. A range bound left unset follows the
 * data. There is one Y scale drawn, scale 0.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private float mPointSize = 3;
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private int mXLabelsColor = Color.BLACK;
	private int[] mYLabelsColor = new int[] { Color.BLACK };
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
	private float mXLabelsAngle;
	private boolean mShowGridX;
	private boolean mShowGridY;
	private int mGridColor = Color.LTGRAY;
	private int mMarginsColor = Color.TRANSPARENT;
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();

	/** Radius of the point marks, in pixels. */
	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	/** NaN when not set */
	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	/** NaN when not set */
	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	/** NaN when not set */
	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	/** NaN when not set */
	public double getYAxisMax() {
		return mYAxisMax;
	}

	/** How many evenly spaced numeric X labels are drawn; 0 leaves only the text labels. */
	public void setXLabels(int count) {
		mXLabels = count;
	}

	public int getXLabels() {
		return mXLabels;
	}

	/** How many evenly spaced Y labels are drawn, from the Y minimum to the Y maximum. */
	public void setYLabels(int count) {
		mYLabels = count;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setYLabelsColor(int scale, int color) {
		if (scale >= mYLabelsColor.length) {
			mYLabelsColor = Arrays.copyOf(mYLabelsColor, scale + 1);
		}
		mYLabelsColor[scale] = color;
	}

	public int getYLabelsColor(int scale) {
		return mYLabelsColor[scale];
	}

	/** Alignment of the X labels on their X position. */
	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	/** Alignment of the Y labels, which are placed just left of the Y axis. */
	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	/** Rotation of the X labels, in degrees. */
	public void setXLabelsAngle(float angle) {
		mXLabelsAngle = angle;
	}

	public float getXLabelsAngle() {
		return mXLabelsAngle;
	}

	/** Vertical grid lines at the X labels. */
	public void setShowGridX(boolean show) {
		mShowGridX = show;
	}

	public boolean isShowGridX() {
		return mShowGridX;
	}

	/** Horizontal grid lines at the Y labels. */
	public void setShowGridY(boolean show) {
		mShowGridY = show;
	}

	public boolean isShowGridY() {
		return mShowGridY;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	/** Colour of the whole view around the plot area (the background colour fills the plot area). */
	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	/** Draws text under the X axis at x, besides or instead of the numeric labels. */
	public void addTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	/** The text labels by X position, in X order. */
	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	/** No axis titles are drawn. */
	public void setAxisTitleTextSize(float textSize) {
	}

	/** The chart does not pan. */
	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}

	/** The chart does not zoom. */
	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
	}
}
