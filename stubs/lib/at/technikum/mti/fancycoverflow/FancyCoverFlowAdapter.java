/* Stand-in written for this project from its callers (FancyCoverFlowSampleAdapter), replacing the FancyCoverFlow library. */
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for FancyCoverFlow: subclasses build each item in getCoverFlowItem, which getView
 * hands the recycled view to.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View reuseableView, ViewGroup parent) {
		return getCoverFlowItem(position, reuseableView, parent);
	}

	/**
	 * @param reuseableView a view given back earlier by this method, or null
	 */
	public abstract View getCoverFlowItem(int position, View reuseableView, ViewGroup parent);
}
