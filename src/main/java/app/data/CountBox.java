package app.data;

public class CountBox {
   public int value = 0;

   public CountBox(int value) {
      this.value = value;
   }
}
