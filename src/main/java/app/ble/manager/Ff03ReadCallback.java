package app.ble.manager;

import android.util.Log;

import app.data.KeyedBytes;
import c.c.a.c.f_2;
import c.c.a.e.a_2;
import org.greenrobot.eventbus.EventBus;

public class Ff03ReadCallback extends  f_2 {

    //收到的包，存进rawConfig

    public Ff03ReadCallback(BleFastGatt deviceSettings) {
        super();
    }

    @Override
    public void a(a_2 exception) {
        Log.d("NxtBleFastGATT", "onReadFailure: FF03");
    }

    @Override
    public void b(byte[] characteristicValue) {
        EventBus.getDefault().post(new KeyedBytes(3, characteristicValue));
    }
}
