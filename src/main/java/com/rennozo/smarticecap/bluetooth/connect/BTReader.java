/*
 * Reads the socket on its own thread, turns fixed-size chunks into temperature readings with one
 * decoder, and forwards non-empty readings; when the stream ends or fails it reports a disconnect
 * once and the thread exits.
 */
package com.rennozo.smarticecap.bluetooth.connect;

import android.bluetooth.BluetoothSocket;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.decoder.BTDataReceiver;
import com.rennozo.smarticecap.bluetooth.decoder.IDecoder;
import com.rennozo.smarticecap.bluetooth.decoder.SecondTempDecoder;
import com.rennozo.smarticecap.bluetooth.decoder.TempBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * BT读入线程
 */

public class BTReader implements IBTReader, Runnable {
    BluetoothSocket mSocket;
    BTDataReceiver mListener;
    BTConnectListener mConnectListener;
    IDecoder mDecoder;
    String mMac;

    public BTReader(BluetoothSocket socket, BTDataReceiver listener, BTConnectListener connectListener, String mac) {
        mSocket = socket;
        mListener = listener;
        mConnectListener = connectListener;
        mMac = mac;
        mDecoder = new SecondTempDecoder();
    }

    @Override
    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // The buffer is as long as one decoder data unit, and decode receives the count this
            // read returned rather than the buffer length.
            byte[] bytes = new byte[mDecoder.getDataCount()];
            InputStream in = mSocket.getInputStream();
            TempBufferedInputStream dis = mDecoder.getBufferedInputStream(in);
            while (true) {
                int read;
                // End of stream is reported as a disconnect, as an IOException is.
                if ((read = dis.read(bytes)) == -1) {
                    throw new IOException("end of stream");
                }
                TempBean tempBean = mDecoder.decode(bytes, read);
                // Null or empty readings are dropped, and with no data listener readings are
                // decoded but discarded.
                if (mListener != null && tempBean != null && !tempBean.isEmpty()) {
                    mListener.onDecode(tempBean);
                }
            }
        } catch (IOException e) {
            // Any IOException, including one caused by closing the socket, ends the loop here.
            if (mConnectListener != null) {
                mConnectListener.onBTDisconnected(mMac);
            }
        }
    }
}
