/*
 * Completion callback for the verification write that AuthChallengeCallback sends to ff01. Success
 * and failure both log and post DeviceConnectEvent(4), so the event only says the write finished.
 * The ff01 reply decides the outcome.
 */
package app.ble.manager;

import android.util.Log;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceConnectEvent;
import org.greenrobot.eventbus.EventBus;

public class VerifyCodeWriteCallback extends BleWriteCallback {

    public VerifyCodeWriteCallback(BleFastGatt manager) {
    }

    @Override
    public void onWriteFailure(BleException exception) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入验证码失败");
        EventBus.getDefault().post(new DeviceConnectEvent(4));
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWritten) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入验证码成功");
        EventBus.getDefault().post(new DeviceConnectEvent(4));
    }
}
