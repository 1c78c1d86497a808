/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.DecimalFormat;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.support.SupportLineSeriesRender;

/**
 * Lines through the points of each series. The plot area is the view less the renderer's margins
 * and, at the bottom, one line of X labels; the Y labels sit in the left margin.
 */
class LineChart extends Chart {

	/**
	 * The line width is fixed at 2 px in this stub, unlike achartengine, where each series
	 * renderer's own line width sets how thick its line is drawn.
	 */
	private static final float LINE_WIDTH = 2;

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final SupportLineSeriesRender mSupportRender;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat mFormat = new DecimalFormat("#.##");

	// plot area and ranges, set by layout()
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private double mMinX;
	private double mMaxX;
	private double mMinY;
	private double mMaxY;

	LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			SupportLineSeriesRender supportRender) {
		mDataset = dataset;
		mRenderer = renderer;
		mSupportRender = supportRender;
	}

	/**
	 * Works out the plot area for a view of this size, and the axis ranges: the renderer's where
	 * set, the data's otherwise.
	 */
	private void layout(int width, int height) {
		int[] margins = mRenderer.getMargins();
		mLeft = margins[1];
		mTop = margins[0];
		mRight = width - margins[3];
		mBottom = height - margins[2] - mRenderer.getLabelsTextSize() * 1.5f;

		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		mMinX = orDefault(mRenderer.getXAxisMin(), minX);
		mMaxX = orDefault(mRenderer.getXAxisMax(), maxX);
		mMinY = orDefault(mRenderer.getYAxisMin(), minY);
		mMaxY = orDefault(mRenderer.getYAxisMax(), maxY);
		// No data, or a single value: keep the range one wide.
		if (mMinX > mMaxX) {
			mMinX = 0;
			mMaxX = 1;
		} else if (mMinX == mMaxX) {
			mMaxX = mMinX + 1;
		}
		if (mMinY > mMaxY) {
			mMinY = 0;
			mMaxY = 1;
		} else if (mMinY == mMaxY) {
			mMaxY = mMinY + 1;
		}
	}

	private static double orDefault(double set, double fromData) {
		return Double.isNaN(set) ? fromData : set;
	}

	private float toScreenX(double x) {
		return (float) (mLeft + (x - mMinX) * (mRight - mLeft) / (mMaxX - mMinX));
	}

	private float toScreenY(double y) {
		return (float) (mBottom - (y - mMinY) * (mBottom - mTop) / (mMaxY - mMinY));
	}

	@Override
	void draw(Canvas canvas, int width, int height, SeriesSelection selected) {
		// This stub draws no chart title, axis titles or legend, while achartengine draws them
		// when the renderer's settings ask for them.
		layout(width, height);
		canvas.drawColor(mRenderer.getMarginsColor());
		if (mRenderer.isApplyBackgroundColor()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mRenderer.getBackgroundColor());
			canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
		}
		float textSize = mRenderer.getLabelsTextSize();
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(mRenderer.getTextTypeface());
		mPaint.setStrokeWidth(1);

		// Y labels and horizontal grid lines
		int yLabels = mRenderer.getYLabels();
		for (int i = 0; i < yLabels; i++) {
			double value = yLabels == 1 ? mMinY : mMinY + i * (mMaxY - mMinY) / (yLabels - 1);
			float y = toScreenY(value);
			if (mRenderer.isShowGridY()) {
				mPaint.setColor(mRenderer.getGridColor());
				canvas.drawLine(mLeft, y, mRight, y, mPaint);
			}
			mPaint.setColor(mRenderer.getYLabelsColor(0));
			mPaint.setTextAlign(mRenderer.getYLabelsAlign());
			canvas.drawText(mFormat.format(value), mLeft - 4, y + textSize / 3, mPaint);
		}

		// numeric X labels, then the text labels, with vertical grid lines
		int xLabels = mRenderer.getXLabels();
		for (int i = 0; i < xLabels; i++) {
			double value = xLabels == 1 ? mMinX : mMinX + i * (mMaxX - mMinX) / (xLabels - 1);
			drawXLabel(canvas, value, mFormat.format(value));
		}
		for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
			double value = label.getKey();
			// a null label (a slot left unlabelled) draws nothing
			if (value >= mMinX && value <= mMaxX && label.getValue() != null) {
				drawXLabel(canvas, value, label.getValue());
			}
		}

		// axes
		mPaint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);

		// lines and points
		float pointSize = mRenderer.getPointSize();
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) mRenderer.getSeriesRendererAt(s);
			mPaint.setColor(seriesRenderer.getColor());
			mPaint.setStrokeWidth(LINE_WIDTH);
			mPaint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = toScreenX(series.getX(i));
				float y = toScreenY(series.getY(i));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, mPaint);
			// Only CIRCLE points get markers in this stub; achartengine also draws its other point
			// styles (such as X, triangle, square and diamond), which here leave the line bare.
			if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
				mPaint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < series.getItemCount(); i++) {
					canvas.drawCircle(toScreenX(series.getX(i)), toScreenY(series.getY(i)), pointSize,
							mPaint);
				}
			}
		}

		// the tapped point
		if (selected != null && mSupportRender != null && mSupportRender.isColorLevelValid()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mSupportRender.getClickPointColor());
			canvas.drawCircle(toScreenX(selected.getXValue()), toScreenY(selected.getValue()),
					pointSize * 2, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1);
	}

	/** One X label under the axis at value, turned by the labels' angle, and its grid line. */
	private void drawXLabel(Canvas canvas, double value, String text) {
		float x = toScreenX(value);
		float textSize = mRenderer.getLabelsTextSize();
		mPaint.setStyle(Paint.Style.FILL);
		if (mRenderer.isShowGridX()) {
			mPaint.setColor(mRenderer.getGridColor());
			canvas.drawLine(x, mTop, x, mBottom, mPaint);
		}
		float y = mBottom + textSize * 1.2f;
		mPaint.setColor(mRenderer.getXLabelsColor());
		mPaint.setTextAlign(mRenderer.getXLabelsAlign());
		canvas.save();
		canvas.rotate(mRenderer.getXLabelsAngle(), x, y);
		canvas.drawText(text, x, y, mPaint);
		canvas.restore();
	}

	@Override
	SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y, int width, int height) {
		if (!mRenderer.isClickEnabled()) {
			return null;
		}
		layout(width, height);
		int buffer = mRenderer.getSelectableBuffer();
		double limit = buffer > 0 ? buffer : Double.MAX_VALUE;
		double nearest = Double.MAX_VALUE;
		SeriesSelection selection = null;
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double distance = Math.hypot(toScreenX(series.getX(i)) - x,
						toScreenY(series.getY(i)) - y);
				if (distance <= limit && distance < nearest) {
					nearest = distance;
					selection = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return selection;
	}

	@Override
	Point getScreenPoint(int seriesIndex, int pointIndex, int width, int height) {
		layout(width, height);
		XYSeries series = mDataset.getSeriesAt(seriesIndex);
		return new Point(toScreenX(series.getX(pointIndex)), toScreenY(series.getY(pointIndex)));
	}
}
