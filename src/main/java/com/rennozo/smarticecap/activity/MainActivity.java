/*
 * Runs the app's main screen: a bottom radio bar swaps three fragments (temperature, yearly
 * analysis, settings) in one container, and the activity serves as the listener for each of them.
 * Four models built by NormalModelFactory hold the data and logic; the activity calls them, and
 * they answer through observer callbacks such as onLoadTempSuccess or onAnlysisDataLoad, which
 * push the results into the fragments. Live readings arrive from the BTManager singleton through
 * onDecode and the connect callbacks, while two broadcast receivers refresh today's temperatures
 * and the network bar. init has to run first, because the callbacks rely on the models and
 * fragments it creates.
 */
package com.rennozo.smarticecap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennozo.smarticecap.AppVersion;
import com.rennozo.smarticecap.Contants;
import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.activity.jumper.ActivityJumperFactory;
import com.rennozo.smarticecap.bean.AnlysisBean;
import com.rennozo.smarticecap.bean.ServerConfigBean;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.bluetooth.connect.BTConnectListener;
import com.rennozo.smarticecap.bluetooth.decoder.BTDataReceiver;
import com.rennozo.smarticecap.customView.LeftRightSlideLayout;
import com.rennozo.smarticecap.dialogs.BackgoundCheckCycleDialog;
import com.rennozo.smarticecap.dialogs.CheckUpdateDialog;
import com.rennozo.smarticecap.dialogs.HighTempAlarmSettingDialog;
import com.rennozo.smarticecap.dialogs.factory.AppDialogFactory;
import com.rennozo.smarticecap.fragment.mainpage.MainPageAnalysisFragment;
import com.rennozo.smarticecap.fragment.mainpage.MainPageBaseFragment;
import com.rennozo.smarticecap.fragment.mainpage.MainPageMoreSettingFragment;
import com.rennozo.smarticecap.fragment.mainpage.MainPageTempFragment;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IBTModel;
import com.rennozo.smarticecap.model.interfaces.IMainActivityModel;
import com.rennozo.smarticecap.model.interfaces.INetWorkModel;
import com.rennozo.smarticecap.model.interfaces.ITempDataModel;
import com.rennozo.smarticecap.model.observer.IMainActivityModelObserver;
import com.rennozo.smarticecap.model.observer.ITempDataObserver;
import com.rennozo.smarticecap.task.UpdateServerConfigTask;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements MainPageTempFragment.TempListener, RadioGroup.OnCheckedChangeListener, MainPageAnalysisFragment.AnalysisListener, MainPageMoreSettingFragment.MoreSettingListener,
		View.OnClickListener, HighTempAlarmSettingDialog.HighTempAlarmSettingDialogListener, BackgoundCheckCycleDialog.BackgoundCheckCycleDialogListener, CheckUpdateDialog.CheckUpdateDialogListener, BTDataReceiver,
		BTConnectListener, IMainActivityModelObserver, ITempDataObserver, LeftRightSlideLayout.LeftRightLishener, INetWorkModel.NetListener, View.OnLongClickListener,UpdateServerConfigTask.UpdateServerConfigTaskListener {

	/**
	 * Request code for the sound picker started in onSelectSoundBtnClick; onActivityResult matches
	 * on it to reopen the high-temperature alarm dialog.
	 */
	private static final int REQUESTHIGH = 1000;

	/**
	 * The three page fragments are built once in initFragment and reused on each tab switch, so
	 * their state lasts between switches.
	 */
	MainPageTempFragment mTempFragment;
	MainPageAnalysisFragment mAnalysisFragment;
	MainPageMoreSettingFragment mSettingFragment;

	/**
	 * Filled in by init; every handler below dereferences these models without null checks.
	 */
	IMainActivityModel mModel;
	ITempDataModel mDataModel;
	IBTModel mBtModel;
	INetWorkModel mNetWorkModel;

	/**
	 * Both receivers are registered at the end of init and unregistered in onDestroy; the calls
	 * must stay paired, or Android reports a leaked receiver or throws on unregister.
	 */
	TempRecordBroadcastReceiver mTempRecordBroadcastReceiver = new TempRecordBroadcastReceiver();
	NetChangeBroadcastReceiver mNetChangeBroadcastReceiver = new NetChangeBroadcastReceiver();

	/**
	 * Bar shown while the network is down; tapping it opens the system network settings.
	 */
	@ViewById(R.id.net_bar)
	RelativeLayout relativeLayout;


	@AfterViews
	public void init() {
		// Models come before initFragment and initView because fragment callbacks such as onInited
		// and the network check both read them.
		initListener();
		IModelFactory factory = new NormalModelFactory();
		mModel = factory.createMainModel(this);
		mBtModel = factory.createBTModel(this);
		mDataModel = factory.createTempDataModel(this);
		// The activity is passed as the NetListener, so network results come back through
		// connectNet and disconnectNet.
		mNetWorkModel = factory.createNetWorkModel(this, this);
		mModel.addObserver(this);
		mDataModel.addObserver(this);
		initFragment();
		initView();
		initBTReceiver();
		registerReceiver(mTempRecordBroadcastReceiver, new IntentFilter(Contants.TEMP_RECORD));
		registerReceiver(mNetChangeBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// The activity is the task listener; its result lands in onSuccess or onError.
		new UpdateServerConfigTask(getApplicationContext()).start(this);
	}

	/**
	 * Subscribes this activity to decoded readings (onDecode) and to connection events on the
	 * shared BTManager; onDestroy removes both subscriptions.
	 */
	public void initBTReceiver() {
		BTManager.get().registerReceiver(this);
		BTManager.get().registerConnectListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BTManager.get().removeReceiver(this);
		BTManager.get().removeConnectListener(this);
		unregisterReceiver(mTempRecordBroadcastReceiver);
		unregisterReceiver(mNetChangeBroadcastReceiver);
	}

	private void initListener() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.bottom_bar);
		rg.setOnCheckedChangeListener(this);
		relativeLayout.setOnClickListener(this);
	}

	private void initFragment() {
		mTempFragment = new MainPageTempFragment(this);
		mAnalysisFragment = new MainPageAnalysisFragment(this);
		mSettingFragment = new MainPageMoreSettingFragment(this);
		// The temperature page is shown first, matching the first bottom-bar button.
		replaceFragment(mTempFragment, R.id.fragment_container, false);
	}

	private void initView() {
		mNetWorkModel.checkNetWork();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the avatar each time the screen becomes visible, so a picture changed on
		// another screen shows here on return; the null check covers a start before the fragments
		// exist.
		if (mTempFragment != null)
			mTempFragment.setUserImg(mModel.getBabyImgUrl());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each bottom-bar button id puts its fragment into the shared container; unknown ids change
	 * nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.bottom_bar_btn_1:
			replaceFragment(mTempFragment, R.id.fragment_container, false);
			break;
		case R.id.bottom_bar_btn_2:
			replaceFragment(mAnalysisFragment, R.id.fragment_container, false);
			break;
		case R.id.bottom_bar_btn_3:
			replaceFragment(mSettingFragment, R.id.fragment_container, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPointerChange(int point) {

	}

	/**
	 * Runs only until the model's first-scale flag is set: the first finished pointer move
	 * animates the disk to the start point, then sets the flag so later moves skip this.
	 */
	@Override
	public void onPointerChangeFinish(int point) {
		if (!mModel.isFirstScaleDiskView()) {
			mTempFragment.setDiskPointSmooth(mModel.getFirstDiskViewStartPoint());
			mModel.setFirstScaleDiskView(true);
		}
	}

	/**
	 * Called by a fragment once its views exist, since only then can its setters be used; each
	 * fragment is identified by reference against the stored instances.
	 */
	@Override
	public void onInited(MainPageBaseFragment fragment) {
		if (fragment == mTempFragment) {
			// Before the first-scale flag is set, the disk is placed at getFirstDiskViewPoint;
			// onPointerChangeFinish later moves it to the start point.
			if (!mModel.isFirstScaleDiskView())
				mTempFragment.setDiskPointSmooth(mModel.getFirstDiskViewPoint());
			// The connect button shows only while no Bluetooth device is connected.
			mTempFragment.setConnectBtnVisible(!BTManager.get().isBTConnect());
			// The request is asynchronous, so the progress indicator is shown here and hidden in
			// onLoadTempSuccess or onLoadTempError.
			mDataModel.getTempsTodayFromServer();
			mTempFragment.setProgressVisible(true);
			mTempFragment.setTempText(mModel.getTempTextBy(mModel.getFirstDiskViewStartPoint()));
			mTempFragment.setTempTagImg(mModel.getTempTagImgIdBy(mModel.getFirstDiskViewStartPoint()));
			mTempFragment.setUserImg(mModel.getBabyImgUrl());
			mTempFragment.setLishener(this);
		} else if (fragment == mAnalysisFragment) {
			mAnalysisFragment.setYears(mModel.getAnalysisYears());
			mAnalysisFragment.setPieListher(this);
		}

	}
	/**
	 * One handler serves clicks from the activity and from all three fragments, dispatched by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_img:
		case R.id.baby_layout:
			ActivityJumperFactory.createLeftRightJumper().jump(this, BabyInfoActivity_.class);
			break;
        case R.id.net_bar:
            // Above API level 13 the Wi-Fi settings screen opens; older devices get the general
            // wireless settings.
            if (Build.VERSION.SDK_INT > 13) {
                ActivityJumperFactory.createLeftRightJumper().jump(this, new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else {
				ActivityJumperFactory.createLeftRightJumper().jump(this, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
            break;
		case R.id.refresh:
			// Refresh reloads the analysis for the year the model currently holds.
			onYearSelected(mModel.getCurrentYear());
			break;
		case R.id.previous_analysis_temp_btn:
			previousPie();
			break;
		case R.id.next_analysis_temp_btn:
			nextPie();
			break;
		case R.id.user_info:
			ActivityJumperFactory.createLeftRightJumper().jump(this, UserInfoActivity_.class);
			break;
		case R.id.device_manager:
			ActivityJumperFactory.createLeftRightJumper().jump(this, DeviceManagerActivity_.class);
			break;
		case R.id.high_temp:
		case R.id.high_temp_btn:
			AppDialogFactory.newHighTempAlarmSettingDialog(this, -1, this).show();
			break;
		case R.id.back_check_layout:
			AppDialogFactory.newBackgoundCheckCycleDialog(this, -1, this).show();
			break;
		case R.id.qr_download:
			ActivityJumperFactory.createLeftRightJumper().jump(this, QRDownloadActivity_.class);
			break;
		case R.id.check_update:
			AppDialogFactory.newCheckUpdateDialog(this, -1, this).show();
			break;
		case R.id.opguide_btn:
			ActivityJumperFactory.createLeftRightJumper().jump(this, OpGuideActivity_.class);
			break;
		case R.id.disclaimer_btn:
			ActivityJumperFactory.createLeftRightJumper().jump(this, DisclaimerActivity_.class);
			break;
		case R.id.exit_btn:
			// Logs out, opens the login screen, clears the cached last reading and finishes this
			// activity so Back cannot return to it.
			mModel.logout();
			ActivityJumperFactory.createLeftRightJumper().jump(this, LoginActivity_.class);
			getApp().setLastTemp(null);
			finish();
			break;
		case R.id.time_text:
			mDataModel.getTempsTodayFromServer();
			mTempFragment.setProgressVisible(true);
			break;
		case R.id.previous_day_temp_btn:
			mDataModel.getTempsPreviousDayFromServer();
			mTempFragment.setProgressVisible(true);
			break;
		case R.id.next_day_temp_btn:
			mDataModel.getTempsNextDayFromServer();
			mTempFragment.setProgressVisible(true);
			break;
		case R.id.note_btn:
			ActivityJumperFactory.createLeftRightJumper().jump(this, NoteActivity_.class);
			getApp().onNoteClick();
			break;
		// Re-displays the last reading cached in the application object, with the same four
		// fragment updates as onDecode plus a toast of the body temperature in degrees Celsius;
		// with no cached reading it does nothing.
		case R.id.rl_center:
			TempBean bean = getApp().getLastTemp();
			if (bean == null)
				break;
			mTempFragment.setIceTempText(mModel.getIceTempText(bean));
			mTempFragment.setDiskPointSmooth(mModel.getTempPointBy(bean));
			mTempFragment.setTempText(mModel.getBodyTempTextBy(bean));
			mTempFragment.setTempTagImg(mModel.getTempTagImgIdBy(mModel.getTempPointBy(bean)));
			toast("当前体温:"+mModel.getBodyTempTextBy(bean)+"℃");
			break;
		case R.id.temp_connect_big_btn:
			// With a previously connected device the app reconnects to its saved MAC address and
			// shows progress until onBTConnected or onBTConnectError; otherwise the user is sent
			// to device management.
			if (mBtModel.isLastTimeConnected()) {
				BTManager.get().startConnectWithAutoConnect(mBtModel.getLastTimeConnectedMac());
				mTempFragment.setProgressVisible(true);
			} else {
				ActivityJumperFactory.createLeftRightJumper().jump(this, DeviceManagerActivity_.class);
			}
			break;
		default:
			// remaining clickable views are the month buttons of the analysis page
			Intent intent = new Intent(this, DetailedSymptomsActivity_.class);
			intent.putExtra("year", mModel.getCurrentYear());
			// The zero-based index plus one gives the calendar month, so month_btn_3 gives index 2
			// and month 3.
			intent.putExtra("month", getIndexByViewId(v.getId()) + 1);
			ActivityJumperFactory.createLeftRightJumper().jump(this, intent);
			break;
		}
	}

	/**
	 * Each of the twelve month button ids maps to its zero-based position; any other id leaves
	 * index at 0.
	 */
	private int getIndexByViewId(int id) {
		int index = 0;
		switch (id) {
		case R.id.month_btn_1:
			index = 0;
			break;
		case R.id.month_btn_2:
			index = 1;
			break;
		case R.id.month_btn_3:
			index = 2;
			break;
		case R.id.month_btn_4:
			index = 3;
			break;
		case R.id.month_btn_5:
			index = 4;
			break;
		case R.id.month_btn_6:
			index = 5;
			break;
		case R.id.month_btn_7:
			index = 6;
			break;
		case R.id.month_btn_8:
			index = 7;
			break;
		case R.id.month_btn_9:
			index = 8;
			break;
		case R.id.month_btn_10:
			index = 9;
			break;
		case R.id.month_btn_11:
			index = 10;
			break;
		case R.id.month_btn_12:
			index = 11;
			break;
		}
		return index;
	}

	/**
	 * The model turns the reading list into time labels and X and Y series for the chart, and
	 * supplies the date label for the day currently shown.
	 */
	private void setTempData(List<TempBean> list) {
		mTempFragment.refreshChartView(mDataModel.getTime(list), mDataModel.getXData(list),
				mDataModel.getYData(list));
		mTempFragment.setTimeText(mDataModel.getCurrentTimeText());
	}

	/**
	 * The model keeps the current pie state, so the chart data, colors and state image are all
	 * read again after each step.
	 */
	private void nextPie() {
		mModel.setNextPieState();
		mAnalysisFragment.setPieChartData(mModel.getPieTitles(), mModel.getPieChartData(), mModel.getPieColors());
		mAnalysisFragment.setImageSrc(mModel.getCurrentState());
	}

	private void previousPie() {
		mModel.setPreviousPieState();
		mAnalysisFragment.setPieChartData(mModel.getPieTitles(), mModel.getPieChartData(), mModel.getPieColors());
		mAnalysisFragment.setImageSrc(mModel.getCurrentState());
	}

	/**
	 * Called by BTManager for each decoded reading: sets the ice temperature text, moves the disk
	 * pointer, and sets the body temperature text and its tag image from the same pointer
	 * position.
	 */
	@Override
	public void onDecode(final TempBean tempBean) {
		mTempFragment.setIceTempText(mModel.getIceTempText(tempBean));
		mTempFragment.setDiskPointSmooth(mModel.getTempPointBy(tempBean));
		mTempFragment.setTempText(mModel.getBodyTempTextBy(tempBean));
		mTempFragment.setTempTagImg(mModel.getTempTagImgIdBy(mModel.getTempPointBy(tempBean)));
	}

	@Override
	public void onBTConnected(String mac) {
		mTempFragment.setConnectBtnVisible(false);
		mTempFragment.setProgressVisible(false);
	}

	/**
	 * On disconnect the connect button returns and the disk pointer slides back to the start
	 * point.
	 */
	@Override
	public void onBTDisconnected(String mac) {
		mTempFragment.setConnectBtnVisible(true);
		mTempFragment.setProgressVisible(false);
		mTempFragment.setDiskPointSmooth(mModel.getFirstDiskViewStartPoint());
	}

	@Override
	public void onBTConnectError(String mac) {
		mTempFragment.setConnectBtnVisible(true);
		mTempFragment.setProgressVisible(false);
		// Long toast telling the user the device connection failed.
		Toast.makeText(getApplicationContext(), "小象设备连接失败,请检查设备是否开启,或者是其他手机已经配对此设备", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTHIGH:
			AppDialogFactory.newHighTempAlarmSettingDialog(this, -1, this).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChange() {
		if (mSettingFragment != null) {
			mSettingFragment.onHighWanningChange();
		}
	}

	@Override
	public void onYearSelected(String year) {
		mAnalysisFragment.setProgressVisible(true);
		mModel.getAnlysisData(year);
	}

	@Override
	public void onAnlysisDataLoad(AnlysisBean bean) {
		mAnalysisFragment.setProgressVisible(false);
		// Each newly loaded year resets the pie state first, so the chart starts from the model's
		// initial state, not from the one left by the last year.
		mModel.resetPieState();
		mAnalysisFragment.setPieChartData(mModel.getPieTitles(), mModel.getPieChartData(), mModel.getPieColors());
		mAnalysisFragment.setFeverText(mModel.getFeverCountOfYear(bean));
		mAnalysisFragment.setSeason(mModel.getFeverSeason(bean));
		// Months are highlighted from the bean's fever data; these are the buttons that open
		// DetailedSymptomsActivity in onClick.
		mAnalysisFragment.setMonthBtnSelect(bean.getFevers());
		mAnalysisFragment.setImageSrc(mModel.getCurrentState());
	}

	@Override
	public void onAnlysisDataLoadError(String msg) {
		mAnalysisFragment.setProgressVisible(false);
		toast(msg);
	}

	@Override
	public void onLoadTempSuccess(List<TempBean> temps) {
		mTempFragment.setProgressVisible(false);
		setTempData(temps);
	}

	@Override
	public void onLoadTempError(String msg) {
		mTempFragment.setProgressVisible(false);
		toast(msg);
	}

	@Override
	public void onLeft(LeftRightSlideLayout view) {
		if (view.getId() == R.id.pie_chart_container) {
			previousPie();
		} else {
			mDataModel.getTempsPreviousDayFromServer();
			mTempFragment.setProgressVisible(true);
		}
	}

	@Override
	public void onRight(LeftRightSlideLayout view) {
		if (view.getId() == R.id.pie_chart_container) {
			nextPie();
		} else {
			mDataModel.getTempsNextDayFromServer();
			mTempFragment.setProgressVisible(true);
		}
	}

	@Override
	public void onSelectSoundBtnClick() {
		ActivityJumperFactory.createLeftRightJumper().jumpForResult(this, CustomSoundChooseActivity_.class, REQUESTHIGH);
	}

	/**
	 * Reacts to the app's TEMP_RECORD broadcast by reloading today's readings, and results arrive
	 * in onLoadTempSuccess.
	 */
	class TempRecordBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mDataModel.getTempsTodayFromServer();
		}

	}

	/**
	 * Each connectivity change re-runs the network check, which shows or hides the net bar through
	 * connectNet and disconnectNet.
	 */
	class NetChangeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mNetWorkModel.checkNetWork();
        }
    }

	@Override
	public void connectNet() {
		relativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void disconnectNet() {
		relativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Long-pressing the center area or the big connect button opens device management.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.rl_center:
				ActivityJumperFactory.createLeftRightJumper().jump(this, DeviceManagerActivity_.class);
				break;
			case R.id.temp_connect_big_btn:
				ActivityJumperFactory.createLeftRightJumper().jump(this, DeviceManagerActivity_.class);
				break;
		}
		// Returning true consumes the long press, so the view's click handler does not also run on
		// release.
		return true;
	}
	@Override
	public void onError(String msg) {
	}
	String version;
	String url;
	@Override
	public void onSuccess(List<ServerConfigBean> list) {
		boolean isUpdate =false;
		// any server app version other than "1.0" offers an update
		for (ServerConfigBean serverConfigBean :list){
			if("AndroidAPPVersion".equals(serverConfigBean.getParamName())&&!AppVersion.VERSION.equals(serverConfigBean.getParamValue())){
				version =serverConfigBean.getParamValue();
				isUpdate = true;
			}
			if("APPUpUrl".equals(serverConfigBean.getParamName())){
				url =serverConfigBean.getParamValue();
			}
		}
		// The update dialog opens at most once per config result, after the whole list has been
		// scanned.
		if(isUpdate){
			AppDialogFactory.newCheckUpdateDialog(this, -1, this).show();
		}
	}
}
