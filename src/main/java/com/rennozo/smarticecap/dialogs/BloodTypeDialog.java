/*
 * Shows the blood-type layout in a dialog using the setting_dialog theme unless another theme is
 * given. initAfterViews attaches no click handlers, so the class only displays the layout, and
 * setListener just stores the listener.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;

import com.rennozo.smarticecap.R;

public class BloodTypeDialog extends CenterBaseDialog {
	BloodTypeDialogListener mListener;

	public BloodTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	public BloodTypeDialog(Context context) {
		super(context, R.style.setting_dialog);
	}

	public void setListener(BloodTypeDialogListener listener) {
		this.mListener = listener;
	}

	@Override
	protected int getBackgroundColor() {
		return 0;
	}

	@Override
	protected int getShowingAnim() {
		return 0;
	}

	@Override
	protected int getDismissAnim() {
		return 0;
	}

	@Override
	protected int getViewId() {
		return R.layout.dialog_blood_setting;
	}

	@Override
	protected void initAfterViews() {
	}

	public interface BloodTypeDialogListener {

	}
}
