package app.ble.manager;

import app.data.IndexedBytes;
import c.c.a.c.e_2;
import c.c.a.e.a_2;
import org.greenrobot.eventbus.EventBus;

public class NotifyCallback extends e_2 {

    public NotifyCallback(BleFastGatt bleFastGatt){
        super();
    }

    @Override
    public void c() {

    }

    @Override
    public void b(a_2 exception) {

    }

    @Override
    public void a(byte[] characteristicValue) {
        EventBus.getDefault().post(new IndexedBytes(7, characteristicValue));
    }
}
