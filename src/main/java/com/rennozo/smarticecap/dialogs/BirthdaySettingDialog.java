/*
 * Shows a DatePicker for choosing a birthday, optionally preset from a year-month-day string, and
 * reports the picked date to the listener when the complete button is tapped; cancel just
 * dismisses.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.rennozo.smarticecap.R;

public class BirthdaySettingDialog extends CenterBaseDialog implements
		View.OnClickListener {
	BirthdaySettingDialogListener mListener;
	String year,month,day;
	
	/**
	 * The date is split on '-' and needs at least three parts; "2015-03-08" yields year 2015,
	 * month 03, day 08.
	 */
	public BirthdaySettingDialog(Context context, int theme,String date) {
		super(context, theme);
		if (!TextUtils.isEmpty(date)) {
			year = date.split("-")[0];
			month = date.split("-")[1];
			day = date.split("-")[2];
		}
	}

	public BirthdaySettingDialog(Context context,String date) {
		super(context, R.style.setting_dialog);
		if (!TextUtils.isEmpty(date)) {
			year = date.split("-")[0];
			month = date.split("-")[1];
			day = date.split("-")[2];
		}
	}

	public void setListener(BirthdaySettingDialogListener listener) {
		mListener = listener;
	}

	@Override
	protected int getViewId() {
		return R.layout.dialog_birthday_setting;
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
	protected void onStart() {
		super.onStart();
		// The preset happens here instead of in initAfterViews, because that runs inside the
		// superclass constructor before year, month and day are assigned.
		DatePicker picker = (DatePicker) findViewById(R.id.dpPicker);
		if(!TextUtils.isEmpty(month) && !TextUtils.isEmpty(year) && !TextUtils.isEmpty(day)){
			// The stored month is 1-based while DatePicker months are 0-based, so "03" becomes 2.
			picker.updateDate(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
		}
	}

	@Override
	protected void initAfterViews() {
		findViewById(R.id.cancle).setOnClickListener(this);
		findViewById(R.id.complate).setOnClickListener(this);
	}

	public interface BirthdaySettingDialogListener {
		void onBirthdayChange(int year, int monthOfYear, int dayOfMonth);
	}

	private void onComplateClick() {
		dismiss();
		DatePicker datePicker = (DatePicker) findViewById(R.id.dpPicker);
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int dayOfMonth = datePicker.getDayOfMonth();
		// The month is passed 0-based, as DatePicker gives it; setListener must have been called
		// before this click.
		mListener.onBirthdayChange(year, month, dayOfMonth);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			dismiss();
			break;
		case R.id.complate:
			onComplateClick();
			break;
		}
	}

}
