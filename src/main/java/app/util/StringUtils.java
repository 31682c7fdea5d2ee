/*
 * Null-tolerant string helpers for equality, map lookup and blank checks, plus two encoders.
 * gzipBase64 packs a length prefix and a gzip stream into URL-safe Base64, and sha1Hex returns a
 * lowercase hex SHA-1 digest.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class StringUtils {
  public static boolean equalsNullSafe(String a, String b) {
    if (a == null) return b == null;
    else return a.equals(b);
  }

  /**
   * A non-String value under the key throws ClassCastException. A null map or a null value gives
   * an empty string.
   */
  public static String getStringOrEmpty(Map map, String key) {
    if (map == null) return "";

    String value = (String) map.get(key);
    if (value == null) return "";
    return value;
  }

  public static boolean isBlank(String str) {
    if (str == null) return true;

    int length = str.length();
    if (length == 0) return true;

    // Relies on Character.isWhitespace, so a non-breaking space counts as content.
    for (int index = 0; index < length; index++) {
      char c = str.charAt(index);
      if (!Character.isWhitespace(c)) return false;
    }

    return true;
  }

  public static boolean isNotBlank(String str) {
    return !isBlank(str);
  }

  // Prefixes the little-endian string length to the gzipped UTF-8 bytes.
  public static String gzipBase64(String data) {
    try {
      // The prefix holds data.length(), which counts UTF-16 chars, not the UTF-8 bytes that are
      // compressed after it.
      byte[] sizeBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
          .putInt(data.length())
          .array();

      ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length());
      OutputStream gzipOutputStream = new GZIPOutputStream(bos);
      gzipOutputStream.write(data.getBytes("UTF-8"));
      // Closing the gzip stream finishes compression and writes its trailer. Reading bos before
      // this would give incomplete data.
      gzipOutputStream.close();
      bos.close();

      byte[] resultBytes = new byte[sizeBytes.length + bos.toByteArray().length];
      System.arraycopy(sizeBytes, 0, resultBytes, 0, sizeBytes.length);
      System.arraycopy(bos.toByteArray(), 0, resultBytes, sizeBytes.length, bos.toByteArray().length);

      // NO_WRAP keeps Android's encoder from inserting line breaks and a trailing newline.
      return Base64.encodeToString(resultBytes, Base64.URL_SAFE | Base64.NO_WRAP);
    } catch (Exception e) {
      return "";
    }
  }

  public static String sha1Hex(String resource) {
    try {
      if (isBlank(resource)) return null;

      MessageDigest sha1MessageDigest = MessageDigest.getInstance("SHA-1");
      sha1MessageDigest.update(resource.getBytes("UTF-8"));
      byte[] byteResource = sha1MessageDigest.digest();

      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < byteResource.length; i++) {
        // %02x prints a byte as two unsigned hex digits, so -1 becomes "ff". The 20-byte digest
        // yields 40 characters.
        sb.append(String.format("%02x", byteResource[i]));
      }

      return sb.toString();
    } catch (Exception exception) {
      return null;
    }
  }
}
