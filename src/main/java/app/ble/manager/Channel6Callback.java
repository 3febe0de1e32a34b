/*
 * Forwards each ff06 notification unchanged to EventBus as a DeviceNotificationEvent tagged 6, so
 * listeners tell channels apart by that number. Subscription success and failure are ignored.
 */
package app.ble.manager;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceNotificationEvent;
import org.greenrobot.eventbus.EventBus;

public class Channel6Callback extends BleNotifyCallback {

    public Channel6Callback(BleFastGatt manager) {
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        EventBus.getDefault().post(new DeviceNotificationEvent(6, data));
    }

    @Override
    public void onNotifyFailure(BleException exception) {
    }

    @Override
    public void onNotifySuccess() {
    }
}
