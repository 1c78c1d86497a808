/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of an XY chart: its points in the order added.
 */
public class XYSeries {

	private final String mTitle;
	private final List<Double> mX = new ArrayList<Double>();
	private final List<Double> mY = new ArrayList<Double>();

	/**
	 * @param title the series' name (this stand-in draws no legend)
	 */
	public XYSeries(String title) {
		mTitle = title;
	}

	public void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index);
	}

	public double getY(int index) {
		return mY.get(index);
	}
}
