/*
 * Checks 7-byte frames and turns them into TempBean objects. getBufferedInputStream gives a stream
 * whose reads already start at the START marker. decode then checks the length, marker and
 * checksum before converting the two temperatures into text.
 */
package com.rennozo.smarticecap.bluetooth.decoder;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.util.TimeUtil;

import java.io.InputStream;
import java.util.Locale;

/**
 * 冰帽温度数据解析（第二版协议）
 * <p>
 * 冰帽通过蓝牙串口不断发送固定7字节的帧：
 * <pre>
 * 字节  0     1     2      3      4      5      6
 *      0xAA  0x55  体温高  体温低  冰温高  冰温低  校验
 * </pre>
 * <ul>
 * <li>0xAA 0x55：起始标志</li>
 * <li>体温、冰温：有符号16位整数，高字节在前，单位0.1℃（0x0177 = 375 即 37.5℃，0xFFEC = -20 即 -2.0℃）</li>
 * <li>校验：字节2到5之和的低8位</li>
 * </ul>
 * 例：37.5℃、5.2℃ 为 AA 55 01 77 00 34 AC。
 * 起始标志、长度或校验不对的帧丢弃，decode返回null。
 * 解析结果的温度为 "37.5℃" 这样的文字，时间为收到的时间（yyyy-MM-dd HH:mm:ss）。
 */

public class SecondTempDecoder implements IDecoder {
    static final byte[] START = {(byte) 0xAA, (byte) 0x55};
    static final int FRAME_LENGTH = 7;

    @Override
    public int getDataCount() {
        return FRAME_LENGTH;
    }

    @Override
    public TempBufferedInputStream getBufferedInputStream(InputStream in) {
        return new TempBufferedInputStream(in, START, FRAME_LENGTH);
    }

    @Override
    public TempBean decode(byte[] data, int count) {
        // count is the number of bytes actually read, so a short frame is rejected before any
        // index past it is touched.
        if (count != FRAME_LENGTH || data[0] != START[0] || data[1] != START[1]) {
            return null;
        }
        int sum = 0;
        for (int i = 2; i < FRAME_LENGTH - 1; i++) {
            sum += data[i] & 0xFF;
        }
        // Casting the int sum to byte keeps its low 8 bits: 0x01+0x77+0x00+0x34 = 0xAC, which
        // matches byte 6 of the example, and sums above 255 wrap the same way.
        if ((byte) sum != data[FRAME_LENGTH - 1]) {
            return null;
        }
        TempBean tempBean = new TempBean();
        tempBean.setBodyTemp(toTempText(data[2], data[3]));
        tempBean.setIceTemp(toTempText(data[4], data[5]));
        // The time recorded is when decoding happens; the frame itself carries no time.
        tempBean.setTime(TimeUtil.getNowTime());
        return tempBean;
    }

    /**
     * 两字节（0.1℃）转成 "37.5℃"
     */
    private String toTempText(byte high, byte low) {
        // Each byte is masked before shifting so its sign is not extended, and the short cast then
        // restores the 16-bit sign. For example, FF FF gives -1, which is shown as "-0.1℃".
        short tenths = (short) (((high & 0xFF) << 8) | (low & 0xFF));
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        return String.format(Locale.US, "%.1f℃", tenths / 10f);
    }
}
