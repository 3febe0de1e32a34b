/*
 * Carries two nullable Integer values, first and second, set by the constructor.
 */
package app.data;

public class DeviceTimeUpEvent {
   public Integer first;
   public Integer second;

   public DeviceTimeUpEvent(Integer first, Integer second) {
      this.first = first;
      this.second = second;
   }
}
