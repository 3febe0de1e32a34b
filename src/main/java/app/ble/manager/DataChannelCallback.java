package app.ble.manager;

import android.os.Handler;

import app.data.IndexedBytes;
import app.data.LevelBox;
import org.greenrobot.eventbus.EventBus;

public class DataChannelCallback extends c.c.a.c.e_2 {

    public final BleFastGatt manager;

    public DataChannelCallback(BleFastGatt manager) {
        this.manager = manager;
    }

    @Override
    public void a(byte[] data) {
        EventBus.getDefault().post(new IndexedBytes(2, data));
        c.c.a.a_2 bleManager = c.c.a.a_2.a_3.a;
        c.c.a.d.b_2 bleDevice = manager.device;
        c.c.a.c.g_2 rssiCallback = new c.c.a.c.g_2() {
            @Override
            public void b(int rssi) {
                EventBus.getDefault().post(new LevelBox(rssi));
            }

            @Override
            public void a(c.c.a.e.a_2 exception) {

            }
        };
        // Request the remote RSSI, with a timeout message after 5 s
        c.c.a.b.a_2 bleBluetooth = bleManager.d.a(bleDevice);
        if (bleBluetooth != null) {
            c.c.a.b.b_2 connector = new c.c.a.b.b_2(bleBluetooth);
            connector.d();
            rssiCallback.b = connector.e;
            c.c.a.b.a_2 connectorBluetooth = connector.d;
            synchronized (connectorBluetooth) {
                connectorBluetooth.b = rssiCallback;
            }
            Handler connectorHandler = connector.e;
            connectorHandler.sendMessageDelayed(connectorHandler.obtainMessage(81, rssiCallback), 5000);
            if (!connector.a.readRemoteRssi()) {
                connector.d();
            }
        }
    }

    @Override
    public void b(c.c.a.e.a_2 exception) {
    }

    @Override
    public void c() {
    }
}
