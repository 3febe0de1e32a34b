package app.data;

public class SizeBox {
   public int value = 0;

   public SizeBox(int value) {
      this.value = value;
   }
}
