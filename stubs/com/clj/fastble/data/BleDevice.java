// Stand-in for FastBle's BleDevice (com.clj.fastble.data), as the app calls it.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Address. */
    public String getMac() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }
}
