package app.data;

public class OffsetBox {
   public int value = 0;

   public OffsetBox(int value) {
      this.value = value;
   }
}
