// Stand-in for FastBle's BleManager (com.clj.fastble), as the app calls it by its shrunk names.
package c.c.a;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {

    /** Holder of the one manager. */
    public static class a_3 {
        public static final a_2 a = new a_2();
    }

    /** The links of the connected devices. */
    public final Pool d = new Pool();

    /** Connected links by device address. */
    public static class Pool {
        final Map<String, c.c.a.b.a_2> links = new ConcurrentHashMap<>();

        /** The device's link, or null when it is not connected. */
        public c.c.a.b.a_2 a(c.c.a.d.b_2 device) {
            return links.get(device.b());
        }
    }

    /** Connect. */
    public void a(c.c.a.d.b_2 device, c.c.a.c.b_2 callback) {
        new c.c.a.b.a_2(device, d.links).connect(callback);
    }

    /** Enable notifications on a characteristic. */
    public void b(c.c.a.d.b_2 device, String serviceUuid, String characteristicUuid, c.c.a.c.e_2 callback) {
        c.c.a.b.a_2 link = d.a(device);
        if (link == null) {
            main().post(() -> callback.b(notConnected()));
        } else {
            link.enableNotify(serviceUuid, characteristicUuid, callback);
        }
    }

    /** Read a characteristic. */
    public void c(c.c.a.d.b_2 device, String serviceUuid, String characteristicUuid, c.c.a.c.f_2 callback) {
        c.c.a.b.a_2 link = d.a(device);
        if (link == null) {
            main().post(() -> callback.a(notConnected()));
        } else {
            link.read(serviceUuid, characteristicUuid, callback);
        }
    }

    /** Write a characteristic. */
    public void d(c.c.a.d.b_2 device, String serviceUuid, String characteristicUuid, byte[] data, c.c.a.c.k callback) {
        c.c.a.b.a_2 link = d.a(device);
        if (link == null) {
            main().post(() -> callback.a(notConnected()));
        } else {
            link.write(serviceUuid, characteristicUuid, data, callback);
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static c.c.a.e.a_2 notConnected() {
        return new c.c.a.e.a_2("This device is not connected");
    }
}
