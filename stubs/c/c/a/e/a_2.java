// Stand-in for FastBle's BleException (com.clj.fastble.exception), as the app calls it by its shrunk names.
package c.c.a.e;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
