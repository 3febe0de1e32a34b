/*
 * Holds a 20-byte raw buffer, either zero-filled or the caller's array used without copying.
 */
package app.ble.model;

public class RawConfig extends ByteCodec {

    public RawConfig() {
        data = new byte[20];
        for (int i = 0; i < 20; i++) {
            data[i] = 0x00;
        }
    }

    public RawConfig(byte[] value) {
        data = value;
    }

}
