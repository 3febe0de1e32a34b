/*
 * Write callback that ignores both success and failure, so a write issued with it reports nothing
 * to the rest of the app.
 */
package app.ble.manager;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

public class SilentWriteCallback extends BleWriteCallback {

    public SilentWriteCallback(BleFastGatt manager) {
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWritten) {
    }
}
