/*
 * Wraps a byte stream so that each array read returns exactly one frame. It scans single bytes
 * until the start marker matches, copies the marker into the caller's buffer, then reads the
 * remaining bytes one at a time. Every byte comes through BufferedInputStream's own buffer.
 */
package com.rennozo.smarticecap.bluetooth.decoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按帧读入的输入流：read(byte[]) 先跳到起始标志，再读满一帧才返回，
 * 所以标志前的杂字节被丢掉，分几次到达的一帧会被拼成整帧。
 */

public class TempBufferedInputStream extends BufferedInputStream {
    private byte[] mStart;
    private int mFrameLength;

    /**
     * @param in          原始输入流
     * @param start       帧起始标志
     * @param frameLength 一帧的字节数（含起始标志）
     */
    public TempBufferedInputStream(InputStream in, byte[] start, int frameLength) {
        super(in);
        mStart = start;
        mFrameLength = frameLength;
    }

    /**
     * 读入一整帧到b（b从off起要能放下一帧），返回帧长；流结束时返回-1，未读完的半帧丢弃。
     */
    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        // 找起始标志
        int matched = 0;
        while (matched < mStart.length) {
            // This is the single-byte read of BufferedInputStream, so bytes come from its internal
            // buffer, which refills from the wrapped stream as needed.
            int c = read();
            if (c == -1) {
                return -1;
            }
            if ((byte) c == mStart[matched]) {
                matched++;
            } else {
                // On a mismatch, a byte equal to the first marker byte restarts the match at 1.
                // This way AA AA 55 is still found: the second AA restarts the match and 55
                // completes it.
                matched = (byte) c == mStart[0] ? 1 : 0;
            }
        }
        // The marker bytes were consumed during the search, so they are written back to give the
        // caller a complete frame.
        System.arraycopy(mStart, 0, b, off, mStart.length);
        // 读满余下的字节
        for (int i = mStart.length; i < mFrameLength; i++) {
            int c = read();
            if (c == -1) {
                return -1;
            }
            b[off + i] = (byte) c;
        }
        return mFrameLength;
    }
}
