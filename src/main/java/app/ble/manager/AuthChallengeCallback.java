/*
 * Handles ff01 notifications during a fast connection. Once the subscription succeeds, it
 * schedules a six-byte write to ff01 on the manager's handler after manager.delay. The device's
 * next ff01 notification that starts with 0xFE is checked against a fixed five-byte pattern: a
 * match posts DeviceConnectEvent(5), and any other 0xFE frame disconnects and posts
 * DeviceConnectEvent(-5).
 */
package app.ble.manager;

import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;

import app.data.DeviceConnectEvent;
import org.greenrobot.eventbus.EventBus;

public class AuthChallengeCallback extends BleNotifyCallback {

    public final BleFastGatt manager;

    public AuthChallengeCallback(BleFastGatt manager) {
        this.manager = manager;
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        // Frames whose first byte is not 0xFE are ignored. A 0xFE frame must carry at least six
        // bytes, because indexes 1 to 5 are read.
        if (data[0] == (byte) 0xFE) {
            if (data[1] == (byte) 0x8B && data[2] == (byte) 0x6A && data[3] == (byte) 0x29 && data[4] == (byte) 0xF1 && data[5] == (byte) 0x2D) {
                Log.d("NxtBleFastGATT", "onCharacteristicWrite: 连接认证成功");

                EventBus.getDefault().post(new DeviceConnectEvent(5));
            } else {
                Log.d("NxtBleFastGATT", "onCharacteristicWrite: 拒绝连接认证");
                manager.disconnect();
                EventBus.getDefault().post(new DeviceConnectEvent(-5));
            }
        }
    }

    @Override
    public void onNotifyFailure(BleException exception) {
    }

    @Override
    public void onNotifySuccess() {
        // Write the verification code to ff01 after the configured delay
        manager.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] result = new byte[]{
                        2,
                        (byte) 0xb1,
                        (byte) 0xc2,
                        (byte) 0xd3,
                        (byte) 0xe4,
                        (byte) 0xf5
                };
                // This relies on manager.service and the ff01 map entry, which FastConnectCallback
                // sets before it requests this subscription.
                BleManager.getInstance().write(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff01").getUuid().toString(), result, new VerifyCodeWriteCallback(manager));
            }
        }, manager.delay);
    }
}
