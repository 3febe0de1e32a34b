package app.ble.manager;

import app.data.IndexedBytes;
import org.greenrobot.eventbus.EventBus;

public class Channel5Callback extends c.c.a.c.e_2 {

    public Channel5Callback(BleFastGatt manager) {
    }

    @Override
    public void a(byte[] data) {
        EventBus.getDefault().post(new IndexedBytes(5, data));
    }

    @Override
    public void b(c.c.a.e.a_2 exception) {
    }

    @Override
    public void c() {
    }
}
