// Stand-in for FastBle's BleWriteCallback (com.clj.fastble.callback), as the app calls it.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteFailure(BleException exception);

    /** Written: packet current of total, with the bytes just written. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWritten);
}
