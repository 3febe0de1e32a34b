/*
 * Reports the write of the high preset bank. Success posts DeviceWriteEvent value 6, which
 * BleDeviceManager only logs, and a failure is ignored.
 */
package app.ble.manager;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceWriteEvent;
import org.greenrobot.eventbus.EventBus;

public class Ff06WriteCallback extends BleWriteCallback {

    public Ff06WriteCallback(BleFastGatt bleFastGatt){
        super();
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] characteristicValue) {
        EventBus.getDefault().post(new DeviceWriteEvent(6));
    }
}
