/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a whole chart, with one series renderer per series (per slice for a pie). All sizes
 * are in pixels. This stand-in draws no title, legend or zoom buttons and neither pans nor zooms,
 * so the setters for those only take the caller's value.
 */
public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	/** top, left, bottom, right */
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.WHITE;
	private int mAxesColor = Color.BLACK;
	private float mLabelsTextSize = 10;
	private int mLabelsColor = Color.BLACK;
	private Typeface mTextTypeface = Typeface.DEFAULT;
	private boolean mDisplayValues;
	private boolean mClickEnabled;
	private int mSelectableBuffer;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	/**
	 * @param margins top, left, bottom, right, in pixels
	 */
	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	/** Whether the background colour is painted behind the chart. */
	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	/** Colour of the pie's slice labels. */
	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setTextTypeface(Typeface typeface) {
		mTextTypeface = typeface;
	}

	public Typeface getTextTypeface() {
		return mTextTypeface;
	}

	/** Whether a pie slice's label also shows its value. */
	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public boolean isDisplayValues() {
		return mDisplayValues;
	}

	/** Whether a tap picks a chart point (GraphicalView.getCurrentSeriesAndPoint). */
	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	/**
	 * How far from a point, in pixels, a tap still picks it; 0 (the default) picks the nearest
	 * point at any distance.
	 */
	public void setSelectableBuffer(int buffer) {
		mSelectableBuffer = buffer;
	}

	public int getSelectableBuffer() {
		return mSelectableBuffer;
	}

	/** No title is drawn. */
	public void setChartTitleTextSize(float textSize) {
	}

	/** No legend is drawn. */
	public void setShowLegend(boolean show) {
	}

	/** No legend is drawn. */
	public void setLegendTextSize(float textSize) {
	}

	/** No legend is drawn. */
	public void setLegendHeight(int height) {
	}

	/** No zoom buttons are drawn. */
	public void setZoomButtonsVisible(boolean visible) {
	}

	/** The chart does not zoom. */
	public void setZoomEnabled(boolean enabled) {
	}

	/** The chart does not pan. */
	public void setPanEnabled(boolean enabled) {
	}
}
