// Stand-in for FastBle's BleRssiCallback (com.clj.fastble.callback), as the app calls it.
package com.clj.fastble.callback;

import android.os.Handler;

import com.clj.fastble.exception.BleException;

public abstract class BleRssiCallback {

    /** The handler the result is delivered on (a connector's, which also holds the timeout). */
    public Handler handler;

    /** Reading the RSSI failed or timed out. */
    public abstract void onRssiFailure(BleException exception);

    public abstract void onRssiSuccess(int rssi);
}
