/*
 * Declares a void network check, a check that returns a boolean, and a connect and disconnect
 * listener.
 */
package com.rennozo.smarticecap.model.interfaces;

public interface INetWorkModel {
    void checkNetWork();

    boolean checkNetWorkReturn();

    interface NetListener {
        void connectNet();

        void disconnectNet();
    }
}
