/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.DecimalFormat;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

/**
 * A pie inside the margins, slices clockwise from 3 o'clock, each labelled outside the pie with
 * its name (and value when the renderer displays values). Slices of 0 are left out.
 */
class PieChart extends Chart {

	private final CategorySeries mDataset;
	private final DefaultRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat mFormat = new DecimalFormat("#.##");

	PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	void draw(Canvas canvas, int width, int height, SeriesSelection selected) {
		if (mRenderer.isApplyBackgroundColor()) {
			canvas.drawColor(mRenderer.getBackgroundColor());
		}
		double total = 0;
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			total += mDataset.getValue(i);
		}
		if (total <= 0) {
			return;
		}
		int[] margins = mRenderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = width - margins[3];
		float bottom = height - margins[2];
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		// The rest of the space is left for the labels.
		float radius = Math.min(right - left, bottom - top) * 0.35f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

		float textSize = mRenderer.getLabelsTextSize();
		float start = 0;
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			double value = mDataset.getValue(i);
			if (value <= 0) {
				continue;
			}
			float sweep = (float) (value / total * 360);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, start, sweep, true, mPaint);

			String label = mDataset.getCategory(i);
			if (mRenderer.isDisplayValues()) {
				label += " " + mFormat.format(value);
			}
			double middle = Math.toRadians(start + sweep / 2);
			float cos = (float) Math.cos(middle);
			float sin = (float) Math.sin(middle);
			mPaint.setColor(mRenderer.getLabelsColor());
			mPaint.setTextSize(textSize);
			mPaint.setTypeface(mRenderer.getTextTypeface());
			mPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
			canvas.drawText(label, cx + cos * radius * 1.1f, cy + sin * radius * 1.1f + textSize / 3,
					mPaint);
			start += sweep;
		}
	}
}
