/*
 * Adds abstract hooks for a background colour, a showing animation and a dismiss animation to
 * BaseDialog; subclasses supply all three.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;

public abstract class CenterBaseDialog extends BaseDialog {

	public CenterBaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public CenterBaseDialog(Context context) {
		super(context);
	}

	protected abstract int getBackgroundColor();

	protected abstract int getShowingAnim();

	protected abstract int getDismissAnim();


}
