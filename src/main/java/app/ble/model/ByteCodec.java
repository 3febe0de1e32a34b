/*
 * Converts 16-bit values to and from big-endian byte pairs for subclasses.
 */
package app.ble.model;

public class ByteCodec {

    public byte[] data;

    public short readShort(byte[] data, int offset) {
        // Masking stops sign extension, so bytes 0x01,0xF4 give 500.
        return (short) (((data[offset] << 8) & 0xFF00) | (data[offset + 1] & 0x00FF));
    }

    // big-endian: high byte at index 0
    public byte[] toBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) (value & 0xFF);
        bytes[0] = (byte) ((value >> 8) & 0xFF);
        return bytes;
    }
}
