/*
 * Carries a byte array and a text string, both public fields set by the constructor.
 */
package app.data;

public class DeviceAdvDataEvent {
   public byte[] bytes;
   public String text;

   public DeviceAdvDataEvent(byte[] bytes, String text) {
      this.bytes = bytes;
      this.text = text;
   }
}
