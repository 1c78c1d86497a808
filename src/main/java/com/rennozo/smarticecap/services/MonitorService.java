/*
 * Background service that connects to the last used Bluetooth device and handles each decoded
 * temperature reading. onCreate builds the models and registers the service with BTManager for
 * connection events and readings; onDecode saves and uploads readings no more often than a set
 * delay, registers a screen on/off receiver once, and raises a high-temperature alarm with a
 * dialog or a lock-screen activity plus sound and vibration. The screen receiver stops alarm
 * sounds, and onDestroy undoes both registrations. Each reading is published through the
 * application object.
 */
package com.rennozo.smarticecap.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.rennozo.smarticecap.Contants;
import com.rennozo.smarticecap.activity.HighWarmAlarmSrceenLockedActivity_;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.bluetooth.connect.BTConnectListener;
import com.rennozo.smarticecap.bluetooth.decoder.BTDataReceiver;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.dialogs.HighAlarmSettingDialog;
import com.rennozo.smarticecap.dialogs.factory.AppDialogFactory;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IBTModel;
import com.rennozo.smarticecap.model.interfaces.IMediaModel;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;
import com.rennozo.smarticecap.model.interfaces.ISoundModel;
import com.rennozo.smarticecap.ws.IWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.WsImpl;

import java.util.List;

/**
 * 此服务在app启动时开启，用于监听蓝牙数据和蓝牙连接状态
 * 
 */
public class MonitorService extends BaseService implements BTDataReceiver,
		BTConnectListener {

	IBTModel mBTModel;
	ISettingModel mSetModel;
	ISoundModel mSoudModel;
	IMediaModel mMediaModel;
	/**
	 * Kept so onDecode can tell whether the previous alarm dialog is still showing.
	 */
	HighAlarmSettingDialog alarmSettingDialog;

	/**
	 * Tracks whether the screen receiver is registered, so it is registered once and unregistered
	 * only if it was.
	 */
	boolean register = false;

	@Override
	public void onCreate() {
		super.onCreate();
		IModelFactory factory = new NormalModelFactory();
		mBTModel = factory.createBTModel(this);
		mSetModel = factory.createSettingModel(this);
		mSoudModel = factory.createSoundModel(this);
		mMediaModel = factory.createMediaModel(this);
		BTManager.get().registerConnectListener(this);
		BTManager.get().registerReceiver(this);
		// Reconnection starts from the MAC stored by onBTConnected, so the device connected most
		// recently is tried when the service starts.
		BTManager.get().startConnectWithAutoConnect(
				mBTModel.getLastTimeConnectedMac());

		alarmSettingDialog = AppDialogFactory.newHighAlarmSettingDialog(this,
				-1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (register) {
			unregisterReceiver(receiver);
			register = false;
		}
		// Removing both listeners stops BTManager from calling into the destroyed service.
		BTManager.get().removeConnectListener(this);
		BTManager.get().removeReceiver(this);
	}

	@Override
	public void onBTConnected(String mac) {
		Toast.makeText(getApplicationContext(), "小象设备已连接", Toast.LENGTH_LONG)
				.show();
		mBTModel.setLastConnect(true);
		// This MAC is what the next onCreate passes to startConnectWithAutoConnect and what upTemp
		// reports.
		mBTModel.setLastTimeConnectedMac(mac);
	}

	@Override
	public void onBTDisconnected(String mac) {
		Toast.makeText(getApplicationContext(), "小象设备失去连接",
				Toast.LENGTH_LONG).show();
		// Clearing the global reading leaves no current temperature while disconnected.
		getApp().setLastTemp(null);
	}

	@Override
	public void onBTConnectError(String mac) {
	}

	@Override
	public void onDecode(final TempBean tempBean) {
		long lastTempTime = mBTModel.getLastSaveTempTime();
		long delay = mSetModel.getSaveTempDelay();
		// Readings are saved and uploaded only once the delay has passed since the last save: with
		// a delay of 60000 ms and a last save 50 s ago, this reading is not stored but is still
		// checked for an alarm below.
		if (System.currentTimeMillis() - lastTempTime > delay) {
			mBTModel.saveTemp(tempBean);
			mBTModel.setLastSaveTempTime(System.currentTimeMillis());
			upTemp(tempBean);

			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					sendBroadcast(new Intent(Contants.TEMP_RECORD));
				}
			}, 1000);
		}

		/* 注册锁屏和开屏广播 **/
		registerScreenActionReceiver();

		/* 体温报警 **/
		long highAlarmTime = mSetModel.getHighWarmAlarmTime();
		// ignoreTime is measured from lastIgnoreTime; it is reset to 0 when an alarm fires, so
		// afterwards only the repeat interval holds alarms back.
		long ignoreTime = mSetModel.getIgnoreTime();
		long lastHighAlarm = mSetModel.getLastCheckHighWarmTime();
		long lastIgnoreTime = mSetModel.getLastIgnoreTime();
		// All three must hold: the repeat interval has passed since the last alarm, ignoreTime has
		// passed since lastIgnoreTime, and the body temperature with its ℃ sign removed is at or
		// above the threshold, e.g. "38.6℃" parses to 38.6 and passes a 38.5 threshold. Text that
		// still fails to parse throws NumberFormatException out of onDecode, skipping the global
		// update at the end.
		if (System.currentTimeMillis() - lastHighAlarm > highAlarmTime
				&& System.currentTimeMillis() - lastIgnoreTime > ignoreTime
				&& Float.parseFloat(tempBean.getBodyTemp().replace("℃", "")) >= mSetModel
						.getHighTempWanning()) {
			mSetModel.setLastCheckHighWarmTime(System.currentTimeMillis());
			mSetModel.setIgnoreTime(0);
			// A new dialog is created only when none is showing, so repeated readings do not stack
			// dialogs; in the background the lock-screen prompt opens instead.
			if (isApplicationBroughtToBackground(this)) {
				startActivity(new Intent(this, HighWarmAlarmSrceenLockedActivity_.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else if (alarmSettingDialog == null) {
				alarmSettingDialog = AppDialogFactory
						.newHighAlarmSettingDialog(this, -1);
				alarmSettingDialog.show();
			} else if (alarmSettingDialog != null
					&& !alarmSettingDialog.isShowing()) {
				alarmSettingDialog = AppDialogFactory
						.newHighAlarmSettingDialog(this, -1);
				alarmSettingDialog.show();
			}

			/* 检测自定义声音是否勾选了 如果勾选播放自定义声音 否则判断是否选择了默认声音播放 **/
			if (mSetModel.isCustomSoundChecked()
					&& !TextUtils.isEmpty(mSetModel.getCustomSoundPath())) {
				// The custom sound goes through the media model, which the screen receiver also
				// stops.
				mMediaModel.play(mSetModel.getCustomSoundPath());
				if (mSetModel.isVibration()) {
					mSoudModel.vibration();
				}
			} else {
				// checkAndPlay gets the vibration setting, and vibration() is still called
				// afterwards when it is on, as in the custom-sound branch.
				mSoudModel.checkAndPlay(mSetModel.isVibration());
				if (mSetModel.isVibration()) {
					mSoudModel.vibration();
				}
			}
		}

		/* 把体温数据应用到全局 **/
		getApp().setLastTemp(tempBean);
	}

	/**
	 * 当前app是否在后台运行
	 */
	public static boolean isApplicationBroughtToBackground(Context applction) {
		// Compares the package of the top activity in the most recent task with this app's
		// package; an empty task list counts as foreground and returns false.
		ActivityManager am = (ActivityManager) applction
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(
					applction.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * On screen off or on it builds new sound and media models from the receiving context and
	 * stops both, rather than using the service's fields.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 锁屏或开屏时停止报警声音
			if (Intent.ACTION_SCREEN_OFF.equals(action)
					|| Intent.ACTION_SCREEN_ON.equals(action)) {
				IModelFactory factory = new NormalModelFactory();
				ISoundModel mSoudModel = factory.createSoundModel(context);
				IMediaModel mMediaModel = factory.createMediaModel(context);
				mSoudModel.stop();
				mMediaModel.stop();
			}
		}
	};

	private void registerScreenActionReceiver() {
		// This runs on every reading, so after the first registration each call returns here.
		if (register) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);

		registerReceiver(receiver, filter);

		register = true;
	}

	private void upTemp(final TempBean tempBean) {
		// The upload runs on its own thread so onDecode does not wait for the network; a
		// WSException is only printed, and the reading has already been saved locally.
		new Thread() {
			@Override
			public void run() {
				IWs ws = WsImpl.getInstance();
				UserDao dao = UserDao.getInstance(getApplicationContext());
				try {
					// The user id and baby name come from UserDao, and the MAC is the one stored
					// on the last connection.
					ws.upTemp(dao.getUser().getUserId(), dao.getBaby()
							.getBabyName(), mBTModel
							.getLastTimeConnectedMac(), tempBean.getBodyTemp(),
							tempBean.getIceTemp());
				} catch (WSException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
