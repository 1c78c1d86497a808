/*
 * Keeps a repeating check on the main looper. start schedules run after the delay; run reconnects
 * when not connected and schedules itself again; cancel clears the flag and removes pending runs.
 */
package com.rennozo.smarticecap.bluetooth.task;

import android.os.Handler;
import android.os.Looper;

import com.rennozo.smarticecap.bluetooth.BTConfig;
import com.rennozo.smarticecap.bluetooth.connect.IBTConnect;

/**
 * 自动重连：开始后每隔BTConfig.RE_DELAY检查一次，未连接时重新连接上次的设备。
 * 在主线程计时；IBTConnect.connect()只发起搜索，连接在BTConnect自己的线程里进行。
 */

public class BTReconnectTask implements Runnable {
    private IBTConnect mBTConnect;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStart;

    public BTReconnectTask(IBTConnect btConnect) {
        mBTConnect = btConnect;
    }

    public void start() {
        mStart = true;
        mHandler.postDelayed(this, BTConfig.RE_DELAY);
    }

    public void cancel() {
        mStart = false;
        // removeCallbacks drops every queued post of this runnable, so even a loop started twice
        // stops.
        mHandler.removeCallbacks(this);
    }

    public boolean isStart() {
        return mStart;
    }

    @Override
    public void run() {
        if (!mBTConnect.isConnected()) {
            mBTConnect.connect();
        }
        // The repost happens whether or not a reconnect was tried, so the loop keeps running until
        // cancel removes it.
        mHandler.postDelayed(this, BTConfig.RE_DELAY);
    }
}
