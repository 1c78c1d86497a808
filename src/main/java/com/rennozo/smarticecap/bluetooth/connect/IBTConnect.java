/*
 * Connection contract used by the manager: pick a MAC and connect, break the link, query whether
 * connected, and attach callback targets.
 */
package com.rennozo.smarticecap.bluetooth.connect;

import com.rennozo.smarticecap.bluetooth.decoder.BTDataReceiver;

public interface IBTConnect {
    void connect();

    void breakConnect();

    /**
     * 自动连接的校验需要使用
     */
    boolean isConnected();

    void setMac(String mac);

    void connect(String mac);

    void setListener(BTConnectListener listener);

    void setBTDataReceiver(BTDataReceiver listener);
}
