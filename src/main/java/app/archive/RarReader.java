/*
 * Static little-endian readers used by every header class, plus the fixed signature bytes. Every
 * read goes through readBytes, which turns an early end of stream into a HeaderException.
 */
package app.archive;

import java.io.IOException;
import java.io.InputStream;

public abstract class RarReader {
   private static final byte[] signature = new byte[]{(byte)82, (byte)97, (byte)114, (byte)33, (byte)26, (byte)7, (byte)0};

   /**
    * Returns the stored array itself rather than a copy, so changes made by one caller are seen by
    * later callers.
    */
   public static final byte[] getSignature() {
      return signature;
   }

   public static final byte[] readBytes(InputStream stream, int len) throws HeaderException, IOException {
      if (len < 0) {
         throw new IndexOutOfBoundsException("len");
      } else {
         byte[] buffer = new byte[len];

         int tmpLen;
         // InputStream.read may return fewer bytes than requested, so the loop repeats until len
         // bytes are filled. A return of -1 means the stream ended early. A len of 0 returns an
         // empty array without reading.
         for(int ptr = 0; ptr < len; ptr += tmpLen) {
            tmpLen = stream.read(buffer, ptr, len - ptr);
            if (tmpLen == -1) {
               throw new HeaderException("unable to " + len + " bytes");
            }
         }

         return buffer;
      }
   }

   public static final int readUInt16(InputStream stream) throws HeaderException, IOException {
      byte[] bytes = readBytes(stream, 2);
      // Low byte first: bytes 52 and 18 give 52 | 18 << 8 = 4660.
      return bytes[0] & 255 | (bytes[1] & 255) << 8;
   }

   public static final long readUInt32(InputStream stream) throws HeaderException, IOException {
      byte[] bytes = readBytes(stream, 4);
      // Returned as a long so values of 2^31 and above stay positive; four 255 bytes give
      // 4294967295.
      return (bytes[0] & 255L) | (bytes[1] & 255L) << 8 | (bytes[2] & 255L) << 16 | (bytes[3] & 255L) << 24;
   }

   public static final short readUInt8(InputStream stream) throws HeaderException, IOException {
      byte[] bytes = readBytes(stream, 1);
      short hello = (short)bytes[0];
      // Masking with 255 maps the signed byte into 0 to 255, so byte -1 returns 255.
      return (short)(hello & 255);
   }
}
