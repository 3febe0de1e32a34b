package app.ble.manager;

import app.data.KeyedBytes;
import c.c.a.c.f_2;
import c.c.a.e.a_2;
import org.greenrobot.eventbus.EventBus;

public class Ff05ReadCallback extends  f_2 {

    //收到的包，存进presetBank Low

    public Ff05ReadCallback(BleFastGatt deviceSettings){
        super();
    }

    @Override
    public void a(a_2 exception) {
    }

    @Override
    public void b(byte[] characteristicValue) {
        EventBus.getDefault().post(new KeyedBytes(5, characteristicValue));
    }
}
