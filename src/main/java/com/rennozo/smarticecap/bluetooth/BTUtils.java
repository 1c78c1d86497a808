/*
 * Static helpers around the default Bluetooth adapter for listing bonded devices and turning the
 * adapter on or off; each does nothing or returns an empty result when the device has no adapter.
 */
package com.rennozo.smarticecap.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙工具类
 */

public class BTUtils {

    /**
     * 获得已经配对好的蓝牙设备列表
     *
     * @return ArrayList<Map<String, String>> 每个map中都有两个键值
     * 设备名称：key="name"
     * 设备地址：key="address"
     */
    public static ArrayList<Map<String, String>> getAllPartners() {
        // Each bonded device becomes a two-entry map keyed name and address; with no adapter or no
        // bonded devices the list is empty.
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Set<BluetoothDevice> bondedDevices = getAllBondedDevices();
        for (BluetoothDevice d : bondedDevices) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", d.getName());
            map.put("address", d.getAddress());
            list.add(map);
        }
        return list;
    }

    /**
     * 获取所有已经配对好的蓝牙设备列表
     *
     * @return Set<BluetoothDevice>
     */
    public static Set<BluetoothDevice> getAllBondedDevices() {
        Set<BluetoothDevice> set = new HashSet<>();
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the empty set is returned instead of null.
        if (mAdapter != null) {
            set = mAdapter.getBondedDevices();
        }
        return set;
    }

    /**
     * 判断设备是否支持蓝牙
     *
     * @return boolean
     */
    public static boolean isBlueToothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * 打开蓝牙
     */
    public static void openBT() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!isBlueToothSupported()) {
        } else if (!mAdapter.isEnabled()) {
            // enable only requests the change, so the adapter may still be off when this returns.
            mAdapter.enable();
        }
    }

    /**
     * 关闭蓝牙
     */
    public static void closeBT() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!isBlueToothSupported()) {
        } else if (mAdapter.isEnabled()) {
            // Likewise only a request; it is skipped when the adapter is already off.
            mAdapter.disable();
        }
    }

}
