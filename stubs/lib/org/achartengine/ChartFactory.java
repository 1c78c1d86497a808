/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.support.SupportLineSeriesRender;

/**
 * Builds chart views.
 */
public class ChartFactory {

	/**
	 * A line chart of the dataset's series; supportRender marks the tapped point.
	 */
	public static GraphicalView getSupportLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			SupportLineSeriesRender supportRender) {
		return new GraphicalView(context, new LineChart(dataset, renderer, supportRender));
	}

	/**
	 * A pie chart, slice i coloured by series renderer i.
	 */
	public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
			DefaultRenderer renderer) {
		return new GraphicalView(context, new PieChart(dataset, renderer));
	}
}
