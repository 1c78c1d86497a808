/*
 * Declares device-list operations over DeviceInfoBean: fetching lists from the network and from
 * the DB, deleting, renaming on the server and in the DB as separate calls, uploading, and a
 * Bluetooth refresh, plus two observer registrations.
 */
package com.rennozo.smarticecap.model.interfaces;

import com.rennozo.smarticecap.bean.DeviceInfoBean;
import com.rennozo.smarticecap.bean.UserDeviceBean;
import com.rennozo.smarticecap.model.observer.IDeviceManageObserver;
import com.rennozo.smarticecap.model.observer.IDeviceSettingObserver;

import java.util.List;

public interface IDeviceManagerModel {
    void getNetDeviceList();

    void getDBDeviceList();

    void delDevice(DeviceInfoBean userDeviceBean);

    /**
     * This is the only method here that takes UserDeviceBean, the type that the setting observer's
     * list callbacks deliver, and it maps such a list to DeviceInfoBean.
     */
    List<DeviceInfoBean> getDevicebyUserDeviceBean(List<UserDeviceBean> userDeviceBeans);

    void updateNameToServer(DeviceInfoBean userDeviceBean);

    void updateNameToDB(DeviceInfoBean userDeviceBean);

    void upDevice(DeviceInfoBean userDeviceBean);

    List<DeviceInfoBean> getPhoneSupportBlueList();

    List<DeviceInfoBean> getSupportBlueList();

    void refreshBTDevice();

    void addDeleteObserver(IDeviceSettingObserver observer);

    void addObserver(IDeviceManageObserver observer);
}
