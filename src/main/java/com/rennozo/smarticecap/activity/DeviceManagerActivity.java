/*
 * Lists the user's Bluetooth devices and lets them connect, disconnect, rename, delete and add
 * devices. The device list is loaded from the server through the model; on a server error it falls
 * back to the local database, and both results go through changeData. Connection changes reported
 * by the BTManager singleton also rebuild the list from the model. Adding a device runs
 * local-device dialog, then name dialog, then upDevice, with a trip to the system Bluetooth
 * settings that reopens the dialog on return. Long-press actions need a network connection, and
 * they pass an mDatas index through the dialogs back into the callbacks.
 */
package com.rennozo.smarticecap.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.activity.jumper.ActivityJumperFactory;
import com.rennozo.smarticecap.adapter.DeviceManagerListviewAdapter;
import com.rennozo.smarticecap.bean.DeviceInfoBean;
import com.rennozo.smarticecap.bean.UserDeviceBean;
import com.rennozo.smarticecap.bean.enums.DeviceState;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.bluetooth.connect.BTConnectListener;
import com.rennozo.smarticecap.customView.PullToRefreshListView;
import com.rennozo.smarticecap.dialogs.DeviceSettingDialog;
import com.rennozo.smarticecap.dialogs.LocalDeviceDialog;
import com.rennozo.smarticecap.dialogs.UpUpdateDeviceNameSettingDialog;
import com.rennozo.smarticecap.dialogs.UpdateDeviceNameSettingDialog;
import com.rennozo.smarticecap.dialogs.factory.AppDialogFactory;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IDeviceManagerModel;
import com.rennozo.smarticecap.model.interfaces.INetWorkModel;
import com.rennozo.smarticecap.model.observer.IDeviceManageObserver;
import com.rennozo.smarticecap.model.observer.IDeviceSettingObserver;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设备管理界面
 */
@EActivity(R.layout.activity_device_manager)
public class DeviceManagerActivity extends BaseActivity implements View.OnClickListener, BTConnectListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DeviceSettingDialog.DeleteSettingDialogListener, IDeviceSettingObserver,
		UpdateDeviceNameSettingDialog.UpdateDeviceSettingDialogListener, LocalDeviceDialog.LocalDeviceDialogListener,
		UpUpdateDeviceNameSettingDialog.UpUpdateDeviceSettingDialogListener, IDeviceManageObserver {

	@ViewById(R.id.refreshable_view)
	PullToRefreshListView mListView;// 设备列表

	/**
	 * Replaced wholesale by changeData. The dialogs and click handlers index into it, so those
	 * indexes refer to whatever list was current when the dialog opened.
	 */
	List<DeviceInfoBean> mDatas = new ArrayList<DeviceInfoBean>();
	/**
	 * Snapshot of phone-side devices, searched by MAC when a newly added device is named;
	 * refreshed in init and onSelectItem.
	 */
	List<DeviceInfoBean> phoneMatch = new ArrayList<DeviceInfoBean>();

	IDeviceManagerModel mModel;
	DeviceManagerListviewAdapter mAdapter;

	/**
	 * Progress dialog for a pending connect or disconnect; changeData, onBTConnectError, onUpError
	 * and onUpSuccess close it.
	 */
	ProgressDialog mWaitDialog;

	DeviceSettingDialog deviceSettingDialog = null;
	UpdateDeviceNameSettingDialog deviceNameSettingDialog = null;
	LocalDeviceDialog localDeviceDialog = null;
	UpUpdateDeviceNameSettingDialog upUpdateDeviceNameSettingDialog = null;

	INetWorkModel mNetWorkModel;

	@AfterViews
	public void init() {
		// Paired with removeConnectListener in onDestroy, so the singleton stops calling back once
		// the activity is destroyed.
		BTManager.get().registerConnectListener(this);
		IModelFactory factory = new NormalModelFactory();
		mModel = factory.createDeviceModel(this);
		mModel.addDeleteObserver(this);
		mModel.addObserver(this);
		mAdapter = new DeviceManagerListviewAdapter(this);
		phoneMatch = mModel.getPhoneSupportBlueList();
		mAdapter.setData(mDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mModel.getNetDeviceList();
				// Set so that refresh() toasts and ends the pull animation only for a user-started
				// pull, not for the loads from onStart or after a delete.
				refresh = true;
			}
		}, DEVICEINT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads from the server every time the screen becomes visible, including on return from
		// the add-device screen.
		mModel.getNetDeviceList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BTManager.get().removeConnectListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_btn:
			localDeviceDialog = AppDialogFactory.newLocalDeviceDialog(this, -1, this, mModel.getSupportBlueList());
			localDeviceDialog.show();
			break;
		case R.id.add_blue_device_btn:
			ActivityJumperFactory.createLeftRightJumper().jump(this, AddDeviceActivity_.class);
			break;
		}
	}

	/**
	 * Every data update closes any open wait dialog, so a connect or disconnect spinner disappears
	 * as soon as the new list state arrives.
	 */
	private void changeData(List<DeviceInfoBean> list) {
		mDatas = list;
		mAdapter.setData(mDatas);
		mAdapter.notifyDataSetChanged();
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	public void onBTConnected(String mac) {
		changeData(mModel.getSupportBlueList());
	}

	@Override
	public void onBTDisconnected(String mac) {
		changeData(mModel.getSupportBlueList());
	}

	@Override
	public void onBTConnectError(String mac) {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of mDatas indexes: position 1 maps to mDatas.get(0).
		DeviceInfoBean bean = mDatas.get(position - 1);
		// A connected device is disconnected when tapped and any other device is connected. The
		// progress dialog stays up until a connection callback rebuilds the list or reports an
		// error.
		if (bean.getState() == DeviceState.Connect) {
			BTManager.get().breakConnect();
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle("蓝牙");
			dialog.setMessage("正在断开设备，请稍等...");
			dialog.show();
			mWaitDialog = dialog;
		} else {
			BTManager.get().startConnectWithAutoConnect(bean.getMac());
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle("蓝牙");
			dialog.setMessage("正在连接设备，请稍等...");
			dialog.show();
			mWaitDialog = dialog;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Same one-position offset as in onItemClick. This index is handed to the setting dialog
		// and comes back in onDialogDeleteDevice and onDialogUpdateName.
		final int i = position - 1;
		if (mDatas.size() > 0) {
			NormalModelFactory nm = new NormalModelFactory();
			mNetWorkModel = nm.createNetWorkModel(this, null);
			// Device operations go through the server, so without a network connection the user
			// gets an offer to open network settings instead.
			if (mNetWorkModel.checkNetWorkReturn()) {
				deviceSettingDialog = AppDialogFactory.newDeviceSettingDialog(this, -1, this, i);
				deviceSettingDialog.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("没有网络连接,无法进行设备操作，是否设置网络？").setCancelable(false)
						.setPositiveButton("返回", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).setNegativeButton("设置", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Above API 13 the Wi-Fi settings screen opens; older versions get
								// the general wireless settings.
								if (Build.VERSION.SDK_INT > 13) {
									ActivityJumperFactory.createLeftRightJumper().jump(DeviceManagerActivity.this,
											new Intent(Settings.ACTION_WIFI_SETTINGS));
								} else {
									ActivityJumperFactory.createLeftRightJumper().jump(DeviceManagerActivity.this,
											new Intent(Settings.ACTION_WIRELESS_SETTINGS));
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		// Returning true consumes the long press, so the same touch does not also count as a tap.
		return true;
	}

	// 删除设备对话框监听
	@Override
	public void onDialogDeleteDevice(int index) {
		deviceSettingDialog.dismiss();
		// The bean is captured before the confirmation dialog, so the device deleted is the one
		// chosen, even if mDatas is replaced in the meantime.
		final DeviceInfoBean bean = mDatas.get(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除设备？").setCancelable(false).setPositiveButton("是的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mModel.delDevice(bean);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onDialogUpdateName(int index) {
		deviceSettingDialog.dismiss();
		deviceNameSettingDialog = AppDialogFactory.newUpdateDeviceNameSettingDialog(this, -1, this, index);
		deviceNameSettingDialog.show();
	}

	@Override
	public void onDeleteSuccess(DeviceInfoBean bean) {
		dialogDismiss();
		toast("成功删除" + bean.getName() + "设备!");
		// Reloads the server list, whose success callback redraws the list without the deleted
		// device.
		mModel.getNetDeviceList();
	}

	@Override
	public void onDeleteError(String msg) {
		toast(msg + "");
		dialogDismiss();
	}

	@Override
	public void onUpdateSuccess(DeviceInfoBean bean) {
		changeData(mModel.getSupportBlueList());
		toast("更新成功!");
	}

	@Override
	public void onUpdateError(String msg) {
		toast("" + msg);
		dialogDismiss();
	}

	@Override
	public void onDeviceNameComplateClick(String name, int index) {
		// Renames the bean inside mDatas in place, so the new name shows locally while the server
		// update is in flight.
		DeviceInfoBean bean = mDatas.get(index);
		bean.setName(name);
		mModel.updateNameToServer(bean);
		deviceNameSettingDialog.dismiss();
	}

	@Override
	public void onGetServerDeviceListSuccess(List<UserDeviceBean> lists) {
		changeData(mModel.getDevicebyUserDeviceBean(lists));
		refresh();
	}

	@Override
	public void onGetServerDeviceListError(String msg) {
		dialogDismiss();
		// Falls back to the locally stored devices; the outcome arrives through
		// onGetLocalDeviceListSuccess or onGetLocalDeviceListError.
		mModel.getDBDeviceList();
		refresh();
	}

	@Override
	public void onGetLocalDeviceListSuccess(List<UserDeviceBean> lists) {
		changeData(mModel.getDevicebyUserDeviceBean(lists));
		refresh();
	}

	@Override
	public void onGetLocalDeviceListError(String msg) {
		toast("" + msg);
		refresh();
	}

	boolean refresh = false;

	public void refresh() {
		// Only acts once per pull, because the flag is cleared here; later loads that finish
		// without a new pull show no toast.
		if (refresh) {
			refresh = false;
			toast("刷新成功!");
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Passed with the pull-to-refresh listener in init, not used as an activity request code.
	 */
	static final int DEVICEINT = 1001;
	static final int REQUESTOPENBT = 1002;
	static final int BLUE_CODE = 1003;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTOPENBT:
			// Both request codes reopen the local-device dialog with a fresh supported list, so
			// devices paired in the system screen show up. This branch first closes a dialog that
			// may still be open.
			if (localDeviceDialog != null && localDeviceDialog.isShowing()) {
				localDeviceDialog.dismiss();
			}
			localDeviceDialog = AppDialogFactory.newLocalDeviceDialog(this, -1, this, mModel.getSupportBlueList());
			localDeviceDialog.show();
			break;
		case BLUE_CODE:
			localDeviceDialog = AppDialogFactory.newLocalDeviceDialog(this, -1, this, mModel.getSupportBlueList());
			localDeviceDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAddDevice() {
		if (localDeviceDialog != null && localDeviceDialog.isShowing()) {
			localDeviceDialog.dismiss();
		}
		// Sends the user to the system Bluetooth screen to pair a device; the result comes back
		// under BLUE_CODE.
		startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), BLUE_CODE);
	}

	@Override
	public void onSelectItem(String mac) {
		if (localDeviceDialog != null && localDeviceDialog.isShowing()) {
			localDeviceDialog.dismiss();
		}
		// Re-reads the phone-side list so the MAC chosen in the dialog can be found when the name
		// is confirmed.
		phoneMatch = mModel.getPhoneSupportBlueList();
		if (localDeviceDialog != null) {
			localDeviceDialog.dismiss();
		}
		upUpdateDeviceNameSettingDialog = AppDialogFactory.newUpUpdateDeviceNameSettingDialog(this, -1, this, mac);
		upUpdateDeviceNameSettingDialog.show();
	}

	@Override
	public void onUpDeviceNameComplateClick(String name, String mac) {
		if (upUpdateDeviceNameSettingDialog != null && upUpdateDeviceNameSettingDialog.isShowing()) {
			upUpdateDeviceNameSettingDialog.dismiss();
		}
		DeviceInfoBean bean = null;
		// Linear search by MAC; if several entries match, the last one wins, and if none match,
		// nothing is sent to the model.
		for (DeviceInfoBean b : phoneMatch) {
			if (b.getMac().equals(mac)) {
				bean = b;
			}
		}
		if (bean != null) {
			bean.setName(name);
			mModel.upDevice(bean);
		}
	}

	@Override
	public void onUpError(String msg) {
		toast(msg);
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
		}
		alldismiss();
	}

	@Override
	public void onUpSuccess(DeviceInfoBean bean) {
		toast("添加" + bean.getName() + "成功");
		if (mWaitDialog != null)
			mWaitDialog.dismiss();
		changeData(mModel.getSupportBlueList());
		alldismiss();
	}

	/**
	 * Closes each of the setting, name-edit and local-device dialogs that has been created, after
	 * an add succeeds or fails.
	 */
	void alldismiss() {
		if (null != deviceSettingDialog)
			deviceSettingDialog.dismiss();
		if (null != deviceNameSettingDialog)
			deviceNameSettingDialog.dismiss();
		if (localDeviceDialog != null)
			localDeviceDialog.dismiss();
		if (deviceNameSettingDialog != null)
			deviceNameSettingDialog.dismiss();
	}
}
