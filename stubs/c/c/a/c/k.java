// Stand-in for FastBle's BleWriteCallback (com.clj.fastble.callback), as the app calls it by its shrunk names.
package c.c.a.c;

public abstract class k {

    /** The write failed. */
    public abstract void a(c.c.a.e.a_2 exception);

    /** Written: packet current of total, with the bytes just written. */
    public abstract void b(int current, int total, byte[] justWritten);
}
