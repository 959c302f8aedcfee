/*
 * Hashes the string's bytes in the platform's default charset with MD5 and returns 32 lowercase
 * hex digits, or null if hashing throws, including on null input.
 */
package app.net.digest;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xff);
                // toHexString drops the leading zero, so byte 0x0a gives "a" and is padded to
                // "0a".
                if (hex.length() == 1) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
