package app.data;

public class FlagBox {
   public int value = 0;

   public FlagBox(int value) {
      this.value = value;
   }
}
