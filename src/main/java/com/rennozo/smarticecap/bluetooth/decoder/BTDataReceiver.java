/*
 * Callback that receives each decoded TempBean; implementers never see the raw bytes.
 */
package com.rennozo.smarticecap.bluetooth.decoder;

import com.rennozo.smarticecap.bean.TempBean;

/**
 * 温度数据接收者，每解析出一帧温度数据回调一次
 */

public interface BTDataReceiver {
    void onDecode(TempBean tempBean);
}
