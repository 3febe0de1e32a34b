package app.ble.manager;

import app.data.OffsetBox;
import c.c.a.c.k;
import c.c.a.e.a_2;
import org.greenrobot.eventbus.EventBus;

public class Ff06WriteCallback extends k {

    public Ff06WriteCallback(BleFastGatt deviceSettings){
        super();
    }

    @Override
    public void a(a_2 exception) {
    }

    @Override
    public void b(int target, int offset, byte[] characteristicValue) {
        EventBus.getDefault().post(new OffsetBox(6));
    }
}
