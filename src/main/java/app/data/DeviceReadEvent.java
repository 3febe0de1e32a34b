/*
 * Carries an int index and a byte array payload, both public fields set by the constructor.
 */
package app.data;

public class DeviceReadEvent {
   public int index = 0;
   public byte[] payload;

   public DeviceReadEvent(int index, byte[] payload) {
      this.index = index;
      this.payload = payload;
   }
}
