package app.data;

public class TaggedRecord {
   public Integer tag;
   public int index = 0;
   public String label;
   public String note;

   public TaggedRecord(int index) {
      this.index = index;
   }

   public TaggedRecord(Integer tag, int index, String label, String note) {
      this.tag = tag;
      this.index = index;
      this.label = label;
      this.note = note;
   }
}
