/* Stand-in written for this project from its callers (FancyView, DetailedSymptomsActivity), replacing the FancyCoverFlow library. */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal carousel on Gallery: the selected item sits in the middle and the others are
 * dimmed by Gallery's unselected alpha. The project only uses what Gallery already offers
 * (setSpacing, setAdapter, setSelection, setOnItemSelectedListener); the FancyCoverFlow layout
 * attributes are accepted and not read.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
