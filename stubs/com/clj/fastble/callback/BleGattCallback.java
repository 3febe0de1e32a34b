// Stand-in for FastBle's BleGattCallback (com.clj.fastble.callback), the connect callback, as the app calls it.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {

    public abstract void onConnectFail(BleDevice device, BleException exception);

    public abstract void onStartConnect();

    /** Connected, services discovered. */
    public abstract void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status);

    /** Disconnected after a successful connect. */
    public abstract void onDisConnected(boolean isActiveDisconnected, BleDevice device, BluetoothGatt gatt, int status);
}
