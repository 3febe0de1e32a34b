/*
 * Packs presets into two 20-byte banks of five-byte slots, with indices 1–4 in bankLow and 5–8 in
 * bankHigh; any other index throws on the array write. Each slot is a mode byte followed by the
 * high and low temperatures as big-endian shorts.
 */
package app.ble.model;

public class PresetTable extends ByteCodec {

    public byte[] bankLow = new byte[20];
    public byte[] bankHigh = new byte[20];

    public void setPreset(int index, Integer tempHigh, Integer tempLow) {

        // Slot offset in the low bank, e.g. index 3 gives i = 10, bytes 10–14.
        int i = (index - 1) * 5;
        int mode = 0;

        // One nibble per present temperature: high sets 0x10, low sets 0x01, neither leaves 0.
        if (tempHigh != null && tempLow != null) {
            mode = 0x11;
        } else if (tempHigh != null) {
            mode = 0x10;
        } else if (tempLow != null) {
            mode = 0x01;
        }

        if (index <= 4) {
            bankLow[i] = (byte) mode;
            if (tempHigh != null) {
                bankLow[i + 1] = toBytes(tempHigh.shortValue())[0];
                bankLow[i + 2] = toBytes(tempHigh.shortValue())[1];
            } else {
                // Absent temperatures are zeroed so bytes left by an earlier call are overwritten.
                bankLow[i + 1] = 0x00;
                bankLow[i + 2] = 0x00;
            }
            if (tempLow != null) {
                bankLow[i + 3] = toBytes(tempLow.shortValue())[0];
                bankLow[i + 4] = toBytes(tempLow.shortValue())[1];
            } else {
                bankLow[i + 3] = 0x00;
                bankLow[i + 4] = 0x00;
            }
        }

        if (index >= 5) {
            // Index 6 gives slot offset 5, bytes 5–9 of bankHigh.
            i = (index - 5) * 5; //reset counter
            bankHigh[i] = (byte) mode;
            if (tempHigh != null) {
                bankHigh[i + 1] = toBytes(tempHigh.shortValue())[0];
                bankHigh[i + 2] = toBytes(tempHigh.shortValue())[1];
            } else {
                bankHigh[i + 1] = 0x00;
                bankHigh[i + 2] = 0x00;
            }
            if (tempLow != null) {
                bankHigh[i + 3] = toBytes(tempLow.shortValue())[0];
                bankHigh[i + 4] = toBytes(tempLow.shortValue())[1];
            } else {
                bankHigh[i + 3] = 0x00;
                bankHigh[i + 4] = 0x00;
            }
        }

    }


}
