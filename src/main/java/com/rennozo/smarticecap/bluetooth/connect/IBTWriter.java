package com.rennozo.smarticecap.bluetooth.connect;

/**
 * 写入接口
 */

public interface IBTWriter {
}
