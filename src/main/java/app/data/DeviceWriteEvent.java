/*
 * Carries one int value in a public field set by the constructor.
 */
package app.data;

public class DeviceWriteEvent {
   public int value = 0;

   public DeviceWriteEvent(int value) {
      this.value = value;
   }
}
