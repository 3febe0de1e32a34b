// Stand-in for FastBle's BleReadCallback (com.clj.fastble.callback), as the app calls it.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback {

    public abstract void onReadFailure(BleException exception);

    /** The value read. */
    public abstract void onReadSuccess(byte[] data);
}
