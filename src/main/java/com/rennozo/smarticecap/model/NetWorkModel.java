/*
 * Reports whether the device has a connected active network, either as a boolean from
 * checkNetWorkReturn or, through checkNetWork, as a connectNet or disconnectNet call on the
 * listener.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rennozo.smarticecap.model.interfaces.INetWorkModel;

/**
 * 网络状态检查
 */
public class NetWorkModel implements INetWorkModel {

	Context mContext;
	/** 可以为null，此时只能用checkNetWorkReturn */
	NetListener mListener;

	public NetWorkModel(Context context, NetListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public void checkNetWork() {
		// With no listener there is no one to tell, so the check is skipped.
		if (mListener == null) {
			return;
		}
		if (checkNetWorkReturn()) {
			mListener.connectNet();
		} else {
			mListener.disconnectNet();
		}
	}

	@Override
	public boolean checkNetWorkReturn() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null info means there is no active network, which counts as disconnected.
		return info != null && info.isConnected();
	}

}
