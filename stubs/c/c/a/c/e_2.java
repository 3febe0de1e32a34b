// Stand-in for FastBle's BleNotifyCallback (com.clj.fastble.callback), as the app calls it by its shrunk names.
package c.c.a.c;

public abstract class e_2 {

    /** A notified value. */
    public abstract void a(byte[] data);

    /** Enabling notifications failed. */
    public abstract void b(c.c.a.e.a_2 exception);

    /** Notifications enabled. */
    public abstract void c();
}
