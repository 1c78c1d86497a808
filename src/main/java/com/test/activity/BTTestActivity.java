/*
 * Activity that, on creation, registers itself with the shared BTManager as data receiver and
 * connection listener and then starts connecting to a fixed address. Decoded TempBean values are
 * printed, and connection changes are shown as long toasts. A click restarts the connection, and
 * onDestroy removes both registrations made in testForBT.
 */
package com.test.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.activity.BaseActivity;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.bluetooth.connect.BTConnectListener;
import com.rennozo.smarticecap.bluetooth.decoder.BTDataReceiver;

public class BTTestActivity extends BaseActivity implements BTDataReceiver, BTConnectListener, View.OnClickListener  {

	static final String MAC = "10:14:07:10:10:86";
    
	static final String TAG = "BTTest";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_test);
		
		testForBT();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BTManager.get().removeReceiver(this);
		BTManager.get().removeConnectListener(this);
	}
	
	public void testForBT(){
		BTManager.get().registerReceiver(this);
		BTManager.get().registerConnectListener(this);
		BTManager.get().startConnect(MAC);
	}

	@Override
	public void onDecode( TempBean tempBean) {
		System.out.println( tempBean );
	}

	@Override
	public void onBTConnected(String address) {
		// The message says the Bluetooth device is connected; the disconnect toast below says it
		// lost its connection.
		Toast.makeText( this.getApplicationContext(), "蓝牙设备已连接", Toast.LENGTH_LONG ).show();
	}

	@Override
	public void onBTDisconnected(String address) {
		Toast.makeText( this.getApplicationContext(), "蓝牙设备失去连接", Toast.LENGTH_LONG ).show();
	}

	/**
	 * Connection errors are ignored here, so onClick is the only way to retry.
	 */
	@Override
	public void onBTConnectError(String address) {
	}

	@Override
	public void onClick(View v) {
		BTManager.get().startConnect(MAC);
	}
}
