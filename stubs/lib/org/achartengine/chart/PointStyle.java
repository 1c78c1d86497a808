/* Stand-in written for this project from its callers (MainPageTempFragment, MainPageAnalysisFragment,
 * DrawableUtil), replacing the achartengine library. */
package org.achartengine.chart;

/**
 * How the points of a line series are marked.
 */
public enum PointStyle {
	/** a circle of the renderer's point size */
	CIRCLE
}
