/*
 * Declares four constants and nothing else, so values() returns them in declared order.
 */
package com.rennozo.smarticecap.bean.enums;

/**
 * 当前设备连接状态
 */
public enum DeviceState {
	Connect, noConnect, noMatch, noSearch;
}
