package com.rennozo.smarticecap.bluetooth.connect;

/**
 * 写入
 */

public class BTWriter implements IBTWriter {
}
