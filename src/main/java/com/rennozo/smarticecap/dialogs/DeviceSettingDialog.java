/*
 * Offers rename and delete actions for one device, identified by the index given at construction,
 * and forwards the tapped action with that index to the listener.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.view.View;

import com.rennozo.smarticecap.R;

public class DeviceSettingDialog extends CenterBaseDialog implements
		View.OnClickListener {

	DeleteSettingDialogListener listener;
	/**
	 * Stays 0 when the single-argument constructor is used.
	 */
	int index;
	public void setmListener(DeleteSettingDialogListener listener) {
		this.listener = listener;
	}

	public DeviceSettingDialog(Context context) {
		super(context, R.style.setting_dialog);
	}

	/**
	 * Assigned after initAfterViews has already run in the superclass constructor, which works
	 * because index is read only on click.
	 */
	public DeviceSettingDialog(Context context, int index) {
		super(context, R.style.setting_dialog);
		this.index = index;
	}

	public DeviceSettingDialog(Context context, int theme,int index) {
		super(context, theme);
		this.index = index;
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
	protected void initAfterViews() {
		findViewById(R.id.update_device).setOnClickListener(this);
		findViewById(R.id.delete_device).setOnClickListener(this);
	}

	@Override
	protected int getViewId() {
		return R.layout.dialog_device_setting;
	}

	@Override
	public void onClick(View v) {
		// setmListener must be called first; the dialog does not dismiss itself, so closing it is
		// left to the listener or the user.
		switch (v.getId()) {
		case R.id.update_device:
			listener.onDialogUpdateName(index);
			break;
		case R.id.delete_device:
			listener.onDialogDeleteDevice(index);
			break;
		}
	}

	public interface DeleteSettingDialogListener {
		void onDialogUpdateName(int index);
		void onDialogDeleteDevice(int index);
	}
}
