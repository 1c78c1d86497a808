/*
 * Callbacks for device update and delete and for server and local list loads. Update and delete
 * pass a DeviceInfoBean, list loads pass UserDeviceBean lists, and each error passes a message.
 */
package com.rennozo.smarticecap.model.observer;

import com.rennozo.smarticecap.bean.DeviceInfoBean;
import com.rennozo.smarticecap.bean.UserDeviceBean;

import java.util.List;

public interface IDeviceSettingObserver {
    void onUpdateSuccess(DeviceInfoBean userDeviceBean);

    void onUpdateError(String message);

    void onDeleteSuccess(DeviceInfoBean userDeviceBean);

    void onDeleteError(String message);

    void onGetServerDeviceListError(String message);

    void onGetServerDeviceListSuccess(List<UserDeviceBean> userDeviceBeanList);

    void onGetLocalDeviceListError(String message);

    void onGetLocalDeviceListSuccess(List<UserDeviceBean> userDeviceBeans);
}
