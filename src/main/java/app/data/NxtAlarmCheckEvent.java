/*
 * Carries an int index and optionally an Integer tag, label and note; the one-argument constructor
 * leaves all three null.
 */
package app.data;

public class NxtAlarmCheckEvent {
   public Integer tag;
   public int index = 0;
   public String label;
   public String note;

   public NxtAlarmCheckEvent(int index) {
      this.index = index;
   }

   public NxtAlarmCheckEvent(Integer tag, int index, String label, String note) {
      this.tag = tag;
      this.index = index;
      this.label = label;
      this.note = note;
   }
}
