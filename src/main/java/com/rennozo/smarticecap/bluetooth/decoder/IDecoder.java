package com.rennozo.smarticecap.bluetooth.decoder;

import com.rennozo.smarticecap.bean.TempBean;

import java.io.InputStream;

/**
 * 蓝牙数据解析接口
 */

public interface IDecoder {
    /**
     * 一帧数据的字节数，BTReader按此大小开读缓冲
     */
    int getDataCount();

    /**
     * 包装输入流，使每次read(byte[])返回一整帧
     */
    TempBufferedInputStream getBufferedInputStream(InputStream in);

    /**
     * 解析一帧
     *
     * @param data  读到的数据
     * @param count 实际读到的字节数
     * @return 温度数据，帧不完整或校验错误时返回null
     */
    TempBean decode(byte[] data, int count);
}
