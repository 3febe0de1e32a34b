/*
 * Carries one int value in a public field set by the constructor.
 */
package app.data;

public class DevicePairingEvent {
   public int value = 0;

   public DevicePairingEvent(int value) {
      this.value = value;
   }
}
