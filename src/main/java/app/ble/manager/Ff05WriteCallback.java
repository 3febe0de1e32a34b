/*
 * Handles the write of the low preset bank. Either outcome posts UIFreshEvent code 6, and success
 * also posts DeviceWriteEvent value 5, which can start the FF06 write of the high bank.
 */
package app.ble.manager;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceWriteEvent;
import app.data.UIFreshEvent;
import org.greenrobot.eventbus.EventBus;

public class Ff05WriteCallback extends BleWriteCallback {

    public Ff05WriteCallback(BleFastGatt bleFastGatt){
        super();
    }

    @Override
    public void onWriteFailure(BleException exception) {
        EventBus.getDefault().post(new UIFreshEvent(6));
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] characteristicValue) {
        EventBus.getDefault().post(new DeviceWriteEvent(5));
        EventBus.getDefault().post(new UIFreshEvent(6));
    }
}
