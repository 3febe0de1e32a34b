/*
 * Success posts DeviceReadEvent index 6, which stores the high preset bank and schedules
 * sendPresets, and then posts UIFreshEvent code 6. A failure posts only the refresh, so presets
 * are not sent.
 */
package app.ble.manager;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceReadEvent;
import app.data.UIFreshEvent;
import org.greenrobot.eventbus.EventBus;

public class Ff06ReadCallback extends BleReadCallback {

    //收到的包，存进presetBank High

    public Ff06ReadCallback(BleFastGatt bleFastGatt){
        super();
    }

    @Override
    public void onReadFailure(BleException exception) {
        EventBus.getDefault().post(new UIFreshEvent(6));
    }

    @Override
    public void onReadSuccess(byte[] characteristicValue) {
        EventBus.getDefault().post(new DeviceReadEvent(6, characteristicValue));
        EventBus.getDefault().post(new UIFreshEvent(6));
    }
}
