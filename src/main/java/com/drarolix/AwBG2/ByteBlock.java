package com.drarolix.AwBG2;

// Wrapper around a byte array.
public class ByteBlock {
   public byte data[];
   int length;
   boolean flag = false;
   
   /** Empty constructor */
   public ByteBlock() {
      // Nothing to do
   }
   
   /** Initializing constructor.
    * @param l Length of the data. */
   public ByteBlock(int l) {
      // The no-arg constructor leaves data null and length 0.
      data = new byte[l];
      length = l;
   }
   
   /** Getter for length.
    *  @Returns Length of data in block. */   
   public int getLength()   {
      return length;
   }

   /** Comma delimited string version. */
   public String toString() {
      StringBuffer b = new StringBuffer();
      b.append(flag + ":");
      // The last byte has no trailing comma, e.g. flag false with bytes 1, 2 gives "false:1,2"; an
      // empty block gives "false:".
      for (int i = 0; i < length - 1; i++)
         b.append(data[i] + ",");
      if (length > 0)
         b.append(data[length - 1]);
      return b.toString();
   }

}
