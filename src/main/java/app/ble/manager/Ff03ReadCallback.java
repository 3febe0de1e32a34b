/*
 * Forwards an FF03 read as DeviceReadEvent index 3, which replaces rawConfig and schedules the
 * FF05 read. A failure is only logged, and no further read is made.
 */
package app.ble.manager;

import android.util.Log;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceReadEvent;
import org.greenrobot.eventbus.EventBus;

public class Ff03ReadCallback extends BleReadCallback {

    //收到的包，存进rawConfig

    public Ff03ReadCallback(BleFastGatt bleFastGatt) {
        super();
    }

    @Override
    public void onReadFailure(BleException exception) {
        Log.d("NxtBleFastGATT", "onReadFailure: FF03");
    }

    @Override
    public void onReadSuccess(byte[] characteristicValue) {
        EventBus.getDefault().post(new DeviceReadEvent(3, characteristicValue));
    }
}
