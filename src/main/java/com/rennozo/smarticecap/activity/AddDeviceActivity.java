/*
 * Lists the paired Bluetooth devices that the device model reports and uploads the one the user
 * taps. The model answers through the observer callbacks onUpSuccess and onUpError, which close
 * the wait dialog. A button opens the system Bluetooth settings, and any return from there runs
 * init again to rebuild the model and the list.
 */
package com.rennozo.smarticecap.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.adapter.AddDeviceListViewAdapter;
import com.rennozo.smarticecap.bean.DeviceInfoBean;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IDeviceManagerModel;
import com.rennozo.smarticecap.model.observer.IDeviceManageObserver;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 添加设备
 * 
 * 
 */
@EActivity(R.layout.activity_add_device)
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, IDeviceManageObserver {
	/**
	 * Request code for the Bluetooth settings screen; onActivityResult does not check it.
	 */
	static final int BLUE_CODE = 0x100;
	IDeviceManagerModel mModel;
	@ViewById(R.id.device_listview)
	ListView mListView;
	AddDeviceListViewAdapter mAdapter;
	List<DeviceInfoBean> mDatas = new ArrayList<DeviceInfoBean>();

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_blue_device_btn:
			startActivityForResult(new Intent(
					android.provider.Settings.ACTION_BLUETOOTH_SETTINGS),
					BLUE_CODE);
			break;
		default:
			break;
		}
	}

	@AfterViews
	public void init() {
		IModelFactory factory = new NormalModelFactory();
		mModel = factory.createDeviceModel(this);
		mModel.addObserver(this);
		mAdapter = new AddDeviceListViewAdapter(this);
		// onItemClick indexes mDatas by position, so this must be the same list that is handed to
		// the adapter.
		mDatas = getList();
		// 获取设备
		mAdapter.setData(mDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 获取手机支持配对的蓝牙设备
	 * 
	 * @return
	 */
	private List<DeviceInfoBean> getList() {
		return mModel.getPhoneSupportBlueList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whatever its request or result code, re-runs init, which makes a new model,
		// registers this activity as observer again and reloads the list.
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeviceInfoBean bean = mDatas.get(position);
		mModel.upDevice(bean);
		// The callbacks dismiss mWaitDialog, which is the dialog this call sets.
		showDialog("正在上传配对设备", "上传中");
	}

	@Override
	public void onUpError(String msg) {
		mWaitDialog.dismiss();
		toast(msg);
	}

	@Override
	public void onUpSuccess(DeviceInfoBean mDeviceInfoBean) {
		mWaitDialog.dismiss();
		toast("添加" + mDeviceInfoBean.getName() + "成功");
		finish();
	}

}
