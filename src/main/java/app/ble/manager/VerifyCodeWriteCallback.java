package app.ble.manager;

import android.util.Log;

import app.data.CountBox;
import org.greenrobot.eventbus.EventBus;

public class VerifyCodeWriteCallback extends c.c.a.c.k {

    public VerifyCodeWriteCallback(BleFastGatt manager) {
    }

    @Override
    public void a(c.c.a.e.a_2 exception) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入验证码失败");
        EventBus.getDefault().post(new CountBox(4));
    }

    @Override
    public void b(int requestId, int write_right, byte[] sign) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入验证码成功");
        EventBus.getDefault().post(new CountBox(4));
    }
}
