package app.ble.manager;

import app.data.OffsetBox;
import app.data.SizeBox;
import c.c.a.c.k;
import c.c.a.e.a_2;
import org.greenrobot.eventbus.EventBus;

public class Ff05WriteCallback extends k {

    public Ff05WriteCallback(BleFastGatt deviceSettings){
        super();
    }

    @Override
    public void a(a_2 exception) {
        EventBus.getDefault().post(new SizeBox(6));
    }

    @Override
    public void b(int target, int offset, byte[] characteristicValue) {
        EventBus.getDefault().post(new OffsetBox(5));
        EventBus.getDefault().post(new SizeBox(6));
    }
}
