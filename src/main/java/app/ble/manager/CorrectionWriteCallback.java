/*
 * Reports the outcome of writing a correction value. A failure is only logged, while success posts
 * DeviceWriteEvent with value 3, which BleDeviceManager turns into a UI refresh with code 5.
 */
package app.ble.manager;

import android.util.Log;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceWriteEvent;
import org.greenrobot.eventbus.EventBus;

public class CorrectionWriteCallback extends BleWriteCallback {

    public CorrectionWriteCallback(BleFastGatt bleFastGatt){
        super();
    }

    @Override
    public void onWriteFailure(BleException exception) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入修正值失败");

    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] characteristicValue) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入修正值成功");
        EventBus.getDefault().post(new DeviceWriteEvent(3));
    }
}
