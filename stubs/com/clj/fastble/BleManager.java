// Stand-in for FastBle's BleManager (com.clj.fastble), as the app calls it.
package com.clj.fastble;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    /** The links of the connected devices. */
    private final MultipleBluetoothController multipleBluetoothController = new MultipleBluetoothController();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public MultipleBluetoothController getMultipleBluetoothController() {
        return multipleBluetoothController;
    }

    /** Connected links by device address. */
    public static class MultipleBluetoothController {
        final Map<String, BleBluetooth> links = new ConcurrentHashMap<>();

        /** The device's link, or null when it is not connected. */
        public BleBluetooth getBleBluetooth(BleDevice device) {
            return links.get(device.getMac());
        }
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        new BleBluetooth(device, multipleBluetoothController.links).connect(callback);
    }

    /** Enable notifications on a characteristic. */
    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        BleBluetooth link = multipleBluetoothController.getBleBluetooth(device);
        // For notify, read and write, the not-connected failure is posted to the main looper here,
        // whereas FastBle's BleManager calls the failure callback at once.
        if (link == null) {
            main().post(() -> callback.onNotifyFailure(notConnected()));
        } else {
            link.enableNotify(serviceUuid, characteristicUuid, callback);
        }
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BleBluetooth link = multipleBluetoothController.getBleBluetooth(device);
        if (link == null) {
            main().post(() -> callback.onReadFailure(notConnected()));
        } else {
            link.read(serviceUuid, characteristicUuid, callback);
        }
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        BleBluetooth link = multipleBluetoothController.getBleBluetooth(device);
        if (link == null) {
            main().post(() -> callback.onWriteFailure(notConnected()));
        } else {
            // Data of any length goes out as a single write here; FastBle's write by default
            // splits data longer than 20 bytes into packets.
            link.write(serviceUuid, characteristicUuid, data, callback);
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static BleException notConnected() {
        return new BleException("This device is not connected");
    }
}
