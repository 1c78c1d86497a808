/*
 * Declares saving of TempBean readings plus three paired setter and getter slots: a connected
 * flag, a last-save time as a long, and a MAC string.
 */
package com.rennozo.smarticecap.model.interfaces;

import com.rennozo.smarticecap.bean.TempBean;

public interface IBTModel {

    void saveTemp(TempBean bean);

    void setLastConnect(boolean save);

    boolean isLastTimeConnected();

    void setLastSaveTempTime(long lastSaveTempTime);

    long getLastSaveTempTime();

    void setLastTimeConnectedMac(String mac);

    String getLastTimeConnectedMac();
}
