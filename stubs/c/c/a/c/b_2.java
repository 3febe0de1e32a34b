// Stand-in for FastBle's BleGattCallback (com.clj.fastble.callback), the connect callback, as the app calls it by its shrunk names.
package c.c.a.c;

import android.bluetooth.BluetoothGatt;

public abstract class b_2 {

    /** Connecting failed. */
    public abstract void a(c.c.a.d.b_2 device, c.c.a.e.a_2 exception);

    /** Connecting started. */
    public abstract void d();

    /** Connected, services discovered. */
    public abstract void b(c.c.a.d.b_2 device, BluetoothGatt gatt, int status);

    /** Disconnected after a successful connect. */
    public abstract void c(boolean isActiveDisconnected, c.c.a.d.b_2 device, BluetoothGatt gatt, int status);
}
