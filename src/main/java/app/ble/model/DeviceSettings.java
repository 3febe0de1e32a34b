/*
 * Holds the device settings decoded from a 20-byte payload, keeping the defaults when the payload
 * is null or short. sendSettings writes the same layout back.
 */
package app.ble.model;

public class DeviceSettings extends ByteCodec {

    public String name = "BBQ";
    public String tempUnit = "C";
    public char probeType = 0;
    public boolean alarmEnabled = false;
    public char alarmInterval = 1;
    public char probeDuration = 1;
    public short backlightDuration = 10;
    public char sensorIndex = 5;

    public DeviceSettings(byte[] data) {

        this.data = data;

        // On short or null input the field defaults stay, though data still holds the given array.
        if (data == null || data.length < 20) {
            return;
        }

        String rawName = "";
        // Bytes 0 to 11 form the name, one char per byte. trim then removes the zero padding,
        // since it strips every leading and trailing char up to a space.
        for (int i = 0; i < 12; i++) {
            rawName = rawName + Character.toString((char) data[i]);
        }
        name = rawName.trim();

        tempUnit = (data[12] == 0x43) ? "C" : "F";
        probeType = (char) data[13];
        alarmEnabled = (data[14] != 0);
        alarmInterval = (char) data[15];
        probeDuration = (char) data[16];
        // Bytes 17 and 18 form backlightDuration, matching the offsets sendSettings writes.
        backlightDuration = readShort(data, 17);
        sensorIndex = (char) data[19];
    }

    public DeviceSettings() {
        name = "BBQ";
        tempUnit = "C";
        probeType = 0;
        alarmEnabled = false;
        alarmInterval = 1;
        probeDuration = 1;
        backlightDuration = 10;
        sensorIndex = 5;
    }


}
