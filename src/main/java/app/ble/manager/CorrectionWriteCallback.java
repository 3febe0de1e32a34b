package app.ble.manager;

import android.util.Log;

import app.data.OffsetBox;
import c.c.a.c.k;
import c.c.a.e.a_2;
import org.greenrobot.eventbus.EventBus;

public class CorrectionWriteCallback extends k {

    public CorrectionWriteCallback(BleFastGatt deviceSettings){
        super();
    }

    @Override
    public void a(a_2 exception) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入修正值失败");

    }

    @Override
    public void b(int target, int offset, byte[] characteristicValue) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入修正值成功");
        EventBus.getDefault().post(new OffsetBox(3));
    }
}
