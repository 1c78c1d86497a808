/*
 * Reports an upload's outcome: the DeviceInfoBean on success, or a message on error.
 */
package com.rennozo.smarticecap.model.observer;

import com.rennozo.smarticecap.bean.DeviceInfoBean;

public interface IDeviceManageObserver {
    void onUpError(String message);

    void onUpSuccess(DeviceInfoBean userDeviceBean);
}
