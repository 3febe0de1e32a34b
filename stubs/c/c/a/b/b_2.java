// Stand-in for FastBle's BleConnector (com.clj.fastble.bluetooth), a request helper built on a link, as the app calls it by its shrunk names.
package c.c.a.b;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class b_2 {

    /** The link's GATT. */
    public final BluetoothGatt a;
    /** The link. */
    public final a_2 d;
    /** Main-looper handler; message 81 (obj: an RSSI callback) is that request's timeout. */
    public final Handler e = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 81) {
                ((c.c.a.c.g_2) msg.obj).a(new c.c.a.e.a_2("RSSI read timed out"));
            }
        }
    };

    public b_2(a_2 link) {
        d = link;
        a = link.gatt;
    }

    /** Drops pending timeout messages. */
    public void d() {
        e.removeMessages(81);
    }
}
