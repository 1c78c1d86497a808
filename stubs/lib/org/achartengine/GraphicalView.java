/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

/**
 * A view that draws a chart and remembers where it was last touched, so a click listener can ask
 * which point was tapped.
 */
public class GraphicalView extends View {

	private final Chart mChart;
	private boolean mTouched;
	private float mTouchX;
	private float mTouchY;

	GraphicalView(Context context, Chart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, getWidth(), getHeight(), getCurrentSeriesAndPoint());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			mTouched = true;
			mTouchX = event.getX();
			mTouchY = event.getY();
			if (action == MotionEvent.ACTION_UP) {
				invalidate();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The point nearest the last touch (within the renderer's selectable buffer, if set), or null
	 * when nothing was touched yet, clicks are not enabled or no point is near enough.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!mTouched) {
			return null;
		}
		return mChart.getSeriesAndPointForScreenCoordinate(mTouchX, mTouchY, getWidth(), getHeight());
	}

	/**
	 * Where point pointIndex is drawn in this view, in the series of the current selection (the
	 * first series when nothing is selected).
	 */
	public Point getCurrentPoint(int pointIndex) {
		SeriesSelection selection = getCurrentSeriesAndPoint();
		int seriesIndex = selection == null ? 0 : selection.getSeriesIndex();
		return mChart.getScreenPoint(seriesIndex, pointIndex, getWidth(), getHeight());
	}
}
