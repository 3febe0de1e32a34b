/*
 * Carries one int value in a public field set by the constructor.
 */
package app.data;

public class DeviceConnectEvent {
   public int value = 0;

   public DeviceConnectEvent(int value) {
      this.value = value;
   }
}
