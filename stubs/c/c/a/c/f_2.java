// Stand-in for FastBle's BleReadCallback (com.clj.fastble.callback), as the app calls it by its shrunk names.
package c.c.a.c;

public abstract class f_2 {

    /** The read failed. */
    public abstract void a(c.c.a.e.a_2 exception);

    /** The value read. */
    public abstract void b(byte[] data);
}
