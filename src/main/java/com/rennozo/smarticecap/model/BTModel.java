/*
 * Reads and records the last connected Bluetooth MAC, whether the last session was connected,
 * temperature records and the time of the last temperature save, all through BTDao. The model
 * holds only the Context. Every method builds a new BTDao from it and delegates one call, so
 * nothing is cached between calls.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.dao.BTDao;
import com.rennozo.smarticecap.model.interfaces.IBTModel;

/**
 * 
 * 蓝牙相关Model
 */
public class BTModel implements IBTModel {

	Context mContext;

	public BTModel(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public String getLastTimeConnectedMac() {
		BTDao mBTDao = new BTDao(mContext);
		return mBTDao.lastMac();
	}

	@Override
	public boolean isLastTimeConnected() {
		BTDao mBTDao = new BTDao(mContext);
		return mBTDao.isLastConnected();
	}

	@Override
	public void setLastConnect(boolean isConnect) {
		BTDao mBTDao = new BTDao(mContext);
		mBTDao.setLastConnected(isConnect);
	}

	@Override
	public void setLastTimeConnectedMac(String mac) {
		BTDao mBTDao = new BTDao(mContext);
		mBTDao.setLastMac(mac);
	}

	@Override
	public void saveTemp(TempBean tempBean) {
		BTDao mBTDao = new BTDao(mContext);
		mBTDao.saveTemp(tempBean);
	}

	@Override
	public long getLastSaveTempTime() {
		BTDao mBTDao = new BTDao(mContext);
		return mBTDao.getLastTempTime();
	}

	@Override
	public void setLastSaveTempTime(long time) {
		BTDao mBTDao = new BTDao(mContext);
		mBTDao.saveLastTempTime(time);
	}

}
