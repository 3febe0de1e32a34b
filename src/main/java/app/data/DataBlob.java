package app.data;

public class DataBlob {
   public byte[] bytes;
   public String text;

   public DataBlob(byte[] bytes, String text) {
      this.bytes = bytes;
      this.text = text;
   }
}
