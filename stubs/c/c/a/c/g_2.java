// Stand-in for FastBle's BleRssiCallback (com.clj.fastble.callback), as the app calls it by its shrunk names.
package c.c.a.c;

import android.os.Handler;

public abstract class g_2 {

    /** The handler the result is delivered on (a connector's, which also holds the timeout). */
    public Handler b;

    /** Reading the RSSI failed or timed out. */
    public abstract void a(c.c.a.e.a_2 exception);

    /** The RSSI read. */
    public abstract void b(int rssi);
}
