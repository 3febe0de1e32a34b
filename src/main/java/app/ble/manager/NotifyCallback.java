package app.ble.manager;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;

import app.data.IndexedBytes;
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
        EventBus.getDefault().post(new IndexedBytes(7, characteristicValue));
    }
}
