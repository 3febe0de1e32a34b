/*
 * Carries one int value in a public field set by the constructor.
 */
package app.data;

public class UIFreshEvent {
   public int value = 0;

   public UIFreshEvent(int value) {
      this.value = value;
   }
}
