// Stand-in for FastBle's BleConnector (com.clj.fastble.bluetooth), a request helper built on a link, as the app calls it.
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.exception.BleException;

public class BleConnector {

    /** The link's GATT. */
    public final BluetoothGatt bluetoothGatt;
    /** The link. */
    public final BleBluetooth bleBluetooth;
    /** Main-looper handler; message 81 (obj: an RSSI callback) is that request's timeout. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 81) {
                ((BleRssiCallback) msg.obj).onRssiFailure(new BleException("RSSI read timed out"));
            }
        }
    };

    public BleConnector(BleBluetooth link) {
        bleBluetooth = link;
        bluetoothGatt = link.gatt;
    }

    /** Drops pending timeout messages. */
    public void rssiMsgInit() {
        handler.removeMessages(81);
    }
}
