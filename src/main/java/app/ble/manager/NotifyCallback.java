/*
 * Forwards every changed characteristic value as DeviceNotificationEvent index 7, which
 * BleDeviceManager handles as an alarm report. Subscribe success and failure are both ignored.
 */
package app.ble.manager;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceNotificationEvent;
import org.greenrobot.eventbus.EventBus;

public class NotifyCallback extends BleNotifyCallback {

    public NotifyCallback(BleFastGatt bleFastGatt){
        super();
    }

    @Override
    public void onNotifySuccess() {

    }

    @Override
    public void onNotifyFailure(BleException exception) {

    }

    @Override
    public void onCharacteristicChanged(byte[] characteristicValue) {
        EventBus.getDefault().post(new DeviceNotificationEvent(7, characteristicValue));
    }
}
