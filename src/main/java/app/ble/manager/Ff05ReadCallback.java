/*
 * Posts an FF05 read as DeviceReadEvent index 5, which stores the low preset bank and schedules
 * the FF06 read. A failed read is dropped silently, so no later reads follow.
 */
package app.ble.manager;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceReadEvent;
import org.greenrobot.eventbus.EventBus;

public class Ff05ReadCallback extends BleReadCallback {

    //收到的包，存进presetBank Low

    public Ff05ReadCallback(BleFastGatt bleFastGatt){
        super();
    }

    @Override
    public void onReadFailure(BleException exception) {
    }

    @Override
    public void onReadSuccess(byte[] characteristicValue) {
        EventBus.getDefault().post(new DeviceReadEvent(5, characteristicValue));
    }
}
