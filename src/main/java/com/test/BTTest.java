/*
 * Instrumentation test that gives the shared BTManager this test's context and then starts a
 * connection to a fixed address. Its receiver and listener callbacks are empty, so the test passes
 * whenever this setup runs without throwing.
 */
package com.test;

import android.test.AndroidTestCase;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.bluetooth.connect.BTConnectListener;
import com.rennozo.smarticecap.bluetooth.decoder.BTDataReceiver;

public class BTTest extends AndroidTestCase implements BTDataReceiver, BTConnectListener  {

	private static final String MAC = "10:14:07:10:10:86";

	
	
	static final String TAG = "BTTest";

	/**
	 * The manager is prepared first, then both callbacks are registered before the connection
	 * starts, so events raised while connecting can reach this object.
	 */
	public void testForBT(){
		BTManager.get().prepare(this.getContext());
		BTManager.get().registerReceiver(BTTest.this);
		BTManager.get().registerConnectListener(BTTest.this);
		BTManager.get().startConnect(MAC);

	}
	
	@Override
	public void onDecode(TempBean tempBean) {
	}

	@Override
	public void onBTConnected(String address) {
	}

	@Override
	public void onBTDisconnected(String address) {
	}

	@Override
	public void onBTConnectError(String address) {
	}
	
}
