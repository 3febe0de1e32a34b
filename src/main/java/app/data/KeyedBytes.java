package app.data;

public class KeyedBytes {
   public int index = 0;
   public byte[] payload;

   public KeyedBytes(int index, byte[] payload) {
      this.index = index;
      this.payload = payload;
   }
}
