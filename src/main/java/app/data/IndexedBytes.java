package app.data;

public class IndexedBytes {
   public int index = 0;
   public byte[] payload;

   public IndexedBytes(int index, byte[] payload) {
      this.index = index;
      this.payload = payload;
   }
}
