package app.ble.manager;

import app.data.KeyedBytes;
import app.data.SizeBox;
import c.c.a.c.f_2;
import c.c.a.e.a_2;
import org.greenrobot.eventbus.EventBus;

public class Ff06ReadCallback extends  f_2 {

    //收到的包，存进presetBank High

    public Ff06ReadCallback(BleFastGatt deviceSettings){
        super();
    }

    @Override
    public void a(a_2 exception) {
        EventBus.getDefault().post(new SizeBox(6));
    }

    @Override
    public void b(byte[] characteristicValue) {
        EventBus.getDefault().post(new KeyedBytes(6, characteristicValue));
        EventBus.getDefault().post(new SizeBox(6));
    }
}
