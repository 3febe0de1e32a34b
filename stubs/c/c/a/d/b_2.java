// Stand-in for FastBle's BleDevice (com.clj.fastble.data), as the app calls it by its shrunk names.
package c.c.a.d;

import android.bluetooth.BluetoothDevice;

public class b_2 {

    private final BluetoothDevice device;

    public b_2(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice a() {
        return device;
    }

    /** Address. */
    public String b() {
        return device.getAddress();
    }

    /** Name. */
    public String c() {
        return device.getName();
    }
}
