package com.rennozo.smarticecap.bluetooth;

/**
 * 蓝牙配置项
 */

public class BTConfig {
    //重连间隔，5分钟
    public static final long RE_DELAY = 5 * 60000;
}
