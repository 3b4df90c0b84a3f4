/*
 * Computes a hex MD5 digest through MessageDigest.
 */
package zenvetra.library.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters; null gives null.
     */
    public static String string2MD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so a byte of -1 prints as "ff"; %02x
                // pads small values to two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure yields null, the same result as null input.
            return null;
        }
    }
}
