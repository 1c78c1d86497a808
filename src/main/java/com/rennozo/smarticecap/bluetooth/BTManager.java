/*
 * Single app-wide entry point for the Bluetooth link: it owns one connection object, starts and
 * breaks connections, and fans connection events and decoded temperature readings out to
 * registered listeners. The connection calls back here from its worker threads, and each callback
 * is re-posted to a Handler so listeners run on the Handler's thread. prepare must run once before
 * connecting or breaking, and breakConnect also cancels the reconnect task that auto-connect
 * creates.
 */
package com.rennozo.smarticecap.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.connect.BTConnect;
import com.rennozo.smarticecap.bluetooth.connect.BTConnectListener;
import com.rennozo.smarticecap.bluetooth.connect.IBTConnect;
import com.rennozo.smarticecap.bluetooth.decoder.BTDataReceiver;
import com.rennozo.smarticecap.bluetooth.task.BTReconnectTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 蓝牙设备管理类
 */

public class BTManager implements BTConnectListener, BTDataReceiver {

    /**
     * Null until prepare; connecting or breaking throws while it is null.
     */
    private IBTConnect mBTConnect;
    private Context mContext;
    private static BTManager me;
    List<BTDataReceiver> mReceiver = new ArrayList<>();
    List<BTConnectListener> mConnectListeners = new ArrayList<>();
    /**
     * Built with no Looper argument, so it binds to the thread that first calls get(), which must
     * have a Looper.
     */
    Handler mHandler = new Handler();
    //仍处于连接状态时，存入待连接设备的mac地址，断开后依次连接
    Queue<String> mConnectQueue = new ConcurrentLinkedQueue<>();

    BTReconnectTask mReconnectTask;

    private BTManager() {
    }

    /**
     * 准备就绪，app开启后，最先调用
     */
    public void prepare(Context context) {
        // A second call would build another connection object and register another broadcast
        // receiver, so it throws instead.
        if (mBTConnect != null) {
            throw new RuntimeException("you has been called prepare,do not call again");
        }
        mContext = context;
        BTUtils.openBT();
        mBTConnect = new BTConnect(mContext);
        mBTConnect.setListener(this);
        mBTConnect.setBTDataReceiver(this);
    }

    /**
     * Lazily creates the shared instance, taking the class lock only while it is still null.
     */
    public static BTManager get() {
        if (me == null) {
            synchronized (BTManager.class) {
                if (me == null) {
                    me = new BTManager();
                }
            }
        }
        return me;
    }

    public void registerReceiver(BTDataReceiver receiver) {
        if (receiver != null) {
            mReceiver.add(receiver);
        }
    }

    public void removeReceiver(BTDataReceiver receiver) {
        if (receiver != null) {
            mReceiver.remove(receiver);
        }
    }

    public void registerConnectListener(BTConnectListener listener) {
        if (listener != null) {
            mConnectListeners.add(listener);
        }
    }

    public void removeConnectListener(BTConnectListener listener) {
        if (listener != null) {
            mConnectListeners.remove(listener);
        }
    }

    /**
     * 断开所有连接设备的连接
     */
    public void breakConnect() {
        if (mBTConnect == null) {
            throw new RuntimeException("Has not been prepare,you should call prepare first");
        }
        mBTConnect.breakConnect();
        // The reconnect task is cancelled and dropped so the next auto-connect request builds a
        // fresh one.
        if (mReconnectTask != null) {
            mReconnectTask.cancel();
            mReconnectTask = null;
        }
    }

    public boolean isBTConnect() {
        return mBTConnect.isConnected();
    }

    /**
     * 连接蓝牙设备
     *
     * @param mac 蓝牙设备mac地址
     */
    public void startConnect(String mac) {
        if (mBTConnect == null) {
            throw new RuntimeException("Has not been prepare,you should call prepare first");
        }
        // Any current link or search is torn down before the new address is tried.
        mBTConnect.breakConnect();
        if (mBTConnect.isConnected()) {
            mConnectQueue.offer(mac);
        } else {
            mBTConnect.connect(mac);
        }
    }

    public void startConnectWithAutoConnect(String mac) {
        startConnect(mac);
        // A new task starts only if there is none or the existing one reports it has not started,
        // so repeated calls keep one running task.
        if (mReconnectTask == null || !mReconnectTask.isStart()) {
            mReconnectTask = new BTReconnectTask(mBTConnect);
            mReconnectTask.start();
        }
    }

    @Override
    public void onBTConnected(final String mac) {
        // Posting moves the callback off the connection's worker thread onto the Handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BTConnectListener btConnectListener : mConnectListeners) {
                    btConnectListener.onBTConnected(mac);
                }
            }
        });
    }

    @Override
    public void onBTDisconnected(final String mac) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BTConnectListener btConnectListener : mConnectListeners) {
                    btConnectListener.onBTDisconnected(mac);
                }
            }
        });

        //断开连接后，自动开启新设备连接
        String mac_ = mConnectQueue.poll();
        // Polled on the calling thread, not the Handler, so the next address can start connecting
        // before the posted disconnect callbacks run; an empty queue gives null and nothing more
        // happens.
        if (mac_ != null) {
            mBTConnect.connect(mac_);
        }
    }

    @Override
    public void onDecode(final TempBean tempBean) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BTDataReceiver receiver : mReceiver) {
                    receiver.onDecode(tempBean);
                }
            }
        });
    }

    /**
     * 连接错误的时候
     *
     * @param mac 蓝牙设备mac地址
     */
    @Override
    public void onBTConnectError(final String mac) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BTConnectListener btConnectListener : mConnectListeners) {
                    btConnectListener.onBTConnectError(mac);
                }
            }
        });
    }
}
