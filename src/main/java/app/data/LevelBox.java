package app.data;

public class LevelBox {
   public int value = 0;

   public LevelBox(int value) {
      this.value = value;
   }
}
