/*
 * Keeps the latest probe readings, filled either from advertisements or from 20-byte status
 * packets, and answers queries about each probe, numbered from 1.
 */
package app.ble.model;

import com.garvalia.bbq.NxtMainApplication;

/**
 * BLE信号接收模块的储存模型;
 */
public class ProbeStatus extends ByteCodec {

    public String deviceName = "";
    public String firmwareVersion = "";
    public String tempUnit = "C";
    public int probeCount = 6;
    public char pluggedProbes = 0;
    public char alarmState = 0;
    public int batteryLevel = 100;
    public byte[] temperatureBytes = new byte[12];

    /**
     * Bytes 0 to 11 hold six temperatures, byte 12 the unit, byte 18 the plugged mask and byte 19
     * the battery level, read unsigned (byte 0xC8 gives 200). Input shorter than 20 bytes changes
     * nothing.
     */
    public void updateFromBytes(byte[] data) {
        if (data == null || data.length < 20) {
            return;
        }
        pluggedProbes = (char) data[18];
        tempUnit = (data[12] == 0x43) ? "C" : "F";
        batteryLevel = data[19] & 0xFF;
        for (int i = 0; i < 12; i++) {
            temperatureBytes[i] = data[i];
        }
        NxtMainApplication.instance.setTempUnit(tempUnit);
    }

    /**
     * Probe n uses bytes 2(n-1) and 2n-1, counted in tenths; for example, probe 3 reads bytes 4
     * and 5, and a raw value of 235 gives 23.5.
     */
    public float readTemp(int index) {
        return readShort(temperatureBytes, (index - 1) * 2) / 10f;
    }

    /**
     * Bit n-1 of the mask marks probe n, so mask 0x05 means probes 1 and 3 are plugged.
     */
    public boolean isProbePlugged(int number) {
        return ((1 << (number - 1)) & pluggedProbes) > 0;
    }
}
