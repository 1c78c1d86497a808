/*
 * Shows an alarm prompt that can appear over the lock screen and lets the user either stop the
 * alarm or silence it for a number of minutes typed into the field. Cancel stops the sound and
 * media models and closes. Ignore converts the minutes to milliseconds and checks them against
 * Config.ALARM_IGNORE_TIME. If the value is long enough, it stores the ignore length and the
 * current time in the setting model, stops playback and closes.
 */
package com.rennozo.smarticecap.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.Config;
import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IMediaModel;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;
import com.rennozo.smarticecap.model.interfaces.ISoundModel;
import com.rennozo.smarticecap.util.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_highalarm_setting)
public class HighWarmAlarmSrceenLockedActivity extends BaseActivity implements
		View.OnClickListener {
	ISoundModel mSoudModel;
	ISettingModel mModel;
	IMediaModel mMediaModel;
	Button btnIgnore;
	Button btnCancel;
	EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added right after super.onCreate so the window shows above the keyguard and switches the
		// screen on when this activity opens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	@AfterViews
	public void init() {
		et = (EditText) findViewById(R.id.et_cycle);
		btnIgnore = (Button) findViewById(R.id.btnIgnoreAlarm);
		btnCancel = (Button) findViewById(R.id.btnCancelAlarm);
		btnCancel.setOnClickListener(this);
		btnIgnore.setOnClickListener(this);

		// default ignore time in minutes
		long time = 60;
		et.setText(time + "");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			return true;
		}
		return false;
	}

	/**
	 * The three models are created anew on each call rather than kept from init.
	 */
	private void ignoreAlarm() {
		IModelFactory f = new NormalModelFactory();
		mModel = f.createSettingModel(this);
		mSoudModel = f.createSoundModel(this);
		mMediaModel = f.createMediaModel(this);
		String time = et.getText().toString();
		if (!TextUtils.isEmpty(time)) {
			// Minutes to milliseconds: the default 60 becomes 60 * 60 * 1000 = 3,600,000. Text
			// that is not a whole number makes Long.parseLong throw NumberFormatException, which
			// is not caught here.
			long ignoreTime = Long.parseLong(time) * 60 * 1000;
			// minimum ignore time: one hour in milliseconds
			long minIgnoreTime = Config.ALARM_IGNORE_TIME;
			if (ignoreTime < minIgnoreTime) {
				CommonUtils.hideInputMethod(this, et);
				Toast.makeText(
						this,
						"忽略时间不能小于"
								+ (minIgnoreTime / 60 / 1000)
								+ "分钟\n请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				mModel.setIgnoreTime(ignoreTime);
				// Start of the ignore window, saved next to its length.
				mModel.setLastIgnoreTime(System.currentTimeMillis());
				CommonUtils.hideInputMethod(this, et);
				Toast.makeText(this, (ignoreTime / 60 / 1000) + "分钟内不再提醒",
						Toast.LENGTH_SHORT).show();
				//取消提醒
				mSoudModel.stop();
				mMediaModel.stop();
				finish();
			}
		} else {
			CommonUtils.hideInputMethod(this, et);
			Toast.makeText(this, "忽略时间不能为空！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancelAlarm:
			// Same model creation as in ignoreAlarm; this path stops playback without writing any
			// ignore settings.
			IModelFactory f = new NormalModelFactory();
			mModel = f.createSettingModel(this);
			mSoudModel = f.createSoundModel(this);
			mMediaModel = f.createMediaModel(this);
			// 取消提醒
			mSoudModel.stop();
			mMediaModel.stop();
			finish();
			break;
		case R.id.btnIgnoreAlarm:
			ignoreAlarm();
			break;
		}
	}
}
