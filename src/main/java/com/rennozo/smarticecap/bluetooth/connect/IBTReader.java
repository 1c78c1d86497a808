/*
 * A reader that begins consuming its input stream when started.
 */
package com.rennozo.smarticecap.bluetooth.connect;

public interface IBTReader {

    /**
     * 开始读入流
     */
    void start();
}
