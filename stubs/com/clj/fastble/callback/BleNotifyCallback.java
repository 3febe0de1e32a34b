// Stand-in for FastBle's BleNotifyCallback (com.clj.fastble.callback), as the app calls it.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    /** A notified value. */
    public abstract void onCharacteristicChanged(byte[] data);

    /** Enabling notifications failed. */
    public abstract void onNotifyFailure(BleException exception);

    /** Notifications enabled. */
    public abstract void onNotifySuccess();
}
