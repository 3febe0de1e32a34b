package app.ble.manager;

import android.util.Log;

import app.data.OffsetBox;
import c.c.a.c.k;
import c.c.a.e.a_2;
import org.greenrobot.eventbus.EventBus;

public class SettingsWriteCallback extends k {

    public SettingsWriteCallback(BleFastGatt bleFastGatt){
        super();
    }
    @Override
    public void a(a_2 exception) {

        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入Settings失败");
    }

    @Override
    public void b(int target, int offset, byte[] characteristicValue) {
        Log.d("NxtBleFastGATT", "onCharacteristicWrite: 写入Settings成功");
        EventBus.getDefault().post(new OffsetBox(4));
    }
}
