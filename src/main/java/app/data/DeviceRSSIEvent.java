/*
 * Carries one int value in a public field set by the constructor.
 */
package app.data;

public class DeviceRSSIEvent {
   public int value = 0;

   public DeviceRSSIEvent(int value) {
      this.value = value;
   }
}
