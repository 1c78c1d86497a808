/*
 * Callbacks for connection outcomes, each keyed by the device's MAC address.
 */
package com.rennozo.smarticecap.bluetooth.connect;

/**
 * 连接监听器
 */

public interface BTConnectListener {
    void onBTConnected(String mac);

    void onBTDisconnected(String mac);

    void onBTConnectError(String mac);
}
