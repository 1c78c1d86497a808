/*
 * Shows the disclaimer screen from its layout and closes it when the back button is clicked; any
 * other click does nothing.
 */
package com.rennozo.smarticecap.activity;

import android.view.View;

import com.rennozo.smarticecap.R;

import org.androidannotations.annotations.EActivity;

/**
 * 免责声明：正文写在布局里
 */
@EActivity(R.layout.activity_disclaimer)
public class DisclaimerActivity extends BaseActivity {

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
