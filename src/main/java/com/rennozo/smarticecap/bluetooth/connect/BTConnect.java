/*
 * Drives one classic Bluetooth serial link by address: connect starts device discovery, the
 * broadcast receiver waits for a device whose address equals the stored MAC, and a new thread then
 * opens an RFCOMM socket to it. A watchdog thread ends a search that finds nothing within 15
 * seconds, and once connected a reader thread sends decoded readings and the final disconnect back
 * through this object to its listener and data receiver. The state moves from not connected to
 * searching, connecting and connected, and back on error, timeout, disconnect or breakConnect.
 */
package com.rennozo.smarticecap.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.decoder.BTDataReceiver;

import java.io.IOException;
import java.util.UUID;

/**
 * 连接BT设备
 */

public class BTConnect implements BTDataReceiver, BTConnectListener, IBTConnect {
    private Context mContext;
    private String mMac;

    /**
     * Starts as not connected; connect() only acts from this state, so calls while searching,
     * connecting or connected are ignored.
     */
    int mConnectState = UNCONNECT_STATE;

    static final int UNCONNECT_STATE = 1;//未连接
    static final int CONNECTING_STATE = 0;//连接中
    static final int SEARCHING_STATE = 3;//搜索设备中
    static final int CONNECTED_STATE = 2;//已连接

    static final String TAG = "BTTest";
    /**
     * Standard Serial Port Profile service UUID used to open the RFCOMM socket.
     */
    static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    BluetoothSocket mSocket;

    BTDataReceiver mBTDataReceiver;
    BTConnectListener mListener;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_FOUND is handled; the other registered actions fall through. A match
            // starts the socket connection on its own thread, because connecting blocks.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().equals(mMac)) {
                    new ConnectTast(device).start();
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    //搜索到设备先取消搜索，后连接
                    bluetoothAdapter.cancelDiscovery();
                }
            }
        }
    };

    public BTConnect(Context context) {
        mContext = context;
        registerBroadcastReceiver();
    }

    @Override
    public void setMac(String mac) {
        mMac = mac;
    }

    @Override
    public void setListener(BTConnectListener listener) {
        mListener = listener;
    }

    @Override
    public void setBTDataReceiver(BTDataReceiver listener) {
        mBTDataReceiver = listener;
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);           // 用BroadcastReceiver来取得搜索结果
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(receiver, intentFilter);
    }

    public synchronized void connect() {
        // Example: with state not connected and a MAC set, the watchdog and discovery start and
        // the state becomes SEARCHING; a second call now finds SEARCHING and returns without doing
        // anything. An empty or null MAC also does nothing.
        if (mConnectState == UNCONNECT_STATE && !TextUtils.isEmpty(mMac)) {
            startCancelSearchTask();
            searchBlue();
            mConnectState = SEARCHING_STATE;
        }
    }

    private void cancelSearchTask() {
        if (mCancelSearchTask != null) {
            mCancelSearchTask.cancel();
            mCancelSearchTask = null;
        }
    }

    CancelSearchTask mCancelSearchTask;

    private void startCancelSearchTask() {
        cancelSearchTask();
        mCancelSearchTask = new CancelSearchTask();
        mCancelSearchTask.start();
    }

    @Override
    public synchronized void connect(String mac) {
        setMac(mac);
        connect();
    }

    /**
     * 开始搜索
     */
    private synchronized void searchBlue() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.startDiscovery();
    }

    /**
     * 开始连接
     */
    private class ConnectTast implements Runnable {
        BluetoothDevice mDevice;

        public ConnectTast(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            connect(mDevice);
        }

        private void start() {
            new Thread(this).start();
        }
    }

    private synchronized void connect(BluetoothDevice device) {
        // Found again while connected (reported twice, or another discovery): no second connection.
        if (mConnectState == CONNECTED_STATE) {
            return;
        }
        cancelSearchTask();
        BluetoothSocket socket = null;
        try {
            mConnectState = CONNECTING_STATE;
            UUID uuid = UUID.fromString(SPP_UUID);
            socket = device.createRfcommSocketToServiceRecord(uuid);
            // Blocks while holding this object's lock, so connect calls and the watchdog's timeout
            // check wait until it finishes.
            socket.connect();
            onConnected(socket);
        } catch (IOException e) {
            // On failure the state returns to not connected so a later connect() can start a new
            // search, and the half-opened socket is closed before the error is reported.
            mConnectState = UNCONNECT_STATE;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            onBTConnectError(mMac);
        }
    }

    private void onConnected(BluetoothSocket socket) {
        // Listeners are told before the state becomes CONNECTED and the reader starts; the reader
        // gets this object as both data receiver and connection listener, so its readings and its
        // disconnect pass back through here.
        onBTConnected(mMac);
        mConnectState = CONNECTED_STATE;
        mSocket = socket;
        BTReader reader = new BTReader(socket, this, this, mMac);
        reader.start();
    }

    /**
     * Stops the watchdog and any discovery, marks the link not connected and closes the socket; no
     * listener is called here. Closing the socket normally makes the reader's blocking read throw,
     * which then reports a disconnect through onBTDisconnected.
     */
    @Override
    public void breakConnect() {
        cancelSearchTask();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        }
        mConnectState = UNCONNECT_STATE;
        if (mSocket != null) {
            try {
                mSocket.close();
                mSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDecode(TempBean tempBean) {
        if (mBTDataReceiver != null) {
            mBTDataReceiver.onDecode(tempBean);
        }
    }

    @Override
    public void onBTConnected(String mac) {
        if (mListener != null) {
            mListener.onBTConnected(mMac);
        }
    }

    @Override
    public void onBTDisconnected(String mac) {
        // Called from the reader thread when its stream ends or fails; it resets state and closes
        // the socket, which may already be closed or null after breakConnect, before passing the
        // event on.
        cancelSearchTask();
        mConnectState = UNCONNECT_STATE;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mSocket = null;
        if (mListener != null) {
            mListener.onBTDisconnected(mac);
        }
    }

    @Override
    public boolean isConnected() {
        return mConnectState == CONNECTED_STATE;
    }

    @Override
    public void onBTConnectError(String mac) {
        if (mListener != null) {
            mListener.onBTConnectError(mac);
        }
    }

    private class CancelSearchTask implements Runnable {

        /**
         * Cleared by cancel() to end the polling loop after its current sleep.
         */
        boolean flag = true;

        public void cancel() {
            flag = false;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            while (flag) {
                // Elapsed time is checked once a second, so the timeout fires between 15 and about
                // 16 seconds after the task started.
                if (System.currentTimeMillis() - start >= 15 * 1000) {
                    cancel();
                    // Does nothing once a device was found and the state moved on; the lock keeps it
                    // from acting while connect(device) is connecting.
                    synchronized (BTConnect.this) {
                        if (mConnectState == SEARCHING_STATE) {
                            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                            mConnectState = UNCONNECT_STATE;
                            onBTConnectError(mMac);
                        }
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void start() {
            new Thread(this).start();
        }
    }
}
