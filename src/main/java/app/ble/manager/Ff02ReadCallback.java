/*
 * Forwards an FF02 read to BleDeviceManager as DeviceReadEvent index 2, where it updates the probe
 * status and schedules readSettings. A failed read is only logged, so the read chain stops there.
 */
package app.ble.manager;

import android.util.Log;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceReadEvent;
import org.greenrobot.eventbus.EventBus;

public class Ff02ReadCallback extends BleReadCallback {
    //收到的包，存进status的落点ProbeStatus

    public Ff02ReadCallback(BleFastGatt bleFastGatt){
        super();
    }

    @Override
    public void onReadFailure(BleException exception) {
        Log.d("NxtBleFastGATT", "onReadFailure: FF02");
    }

    @Override
    public void onReadSuccess(byte[] characteristicValue) {
        EventBus.getDefault().post(new DeviceReadEvent(2, characteristicValue));
    }
}
