/*
 * Converts between bytes and lowercase hex text. Each byte becomes two digits, taken as nibbles
 * from the most significant down. fromHex reads character pairs and accepts either letter case.
 */
package app.util;

public class HexUtils {
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * shift amounts of the 16 hex digits of a long, most significant first
     */
    private static final int[] SHIFTS = new int[]{60, 56, 52, 48, 44, 40, 36, 32, 28, 24, 20, 16, 12, 8, 4, 0};

    /**
     * Emits the low digits nibbles of val, since SHIFTS[16 - digits + i] starts that many nibbles
     * from the end. Example: digits 2 uses shifts 4 and 0, so byte -1, sign-extended to all ones,
     * still gives "ff".
     */
    private static String toHex(long val, int digits) {
        StringBuilder bs = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            int hexDigit = (int) ((val >> SHIFTS[16 - digits + i]) & 0xfL);
            bs.append(HEX_DIGITS[hexDigit]);
        }
        return bs.toString();
    }

    public static String toHex(byte val) {
        return toHex(val, 2);
    }

    public static String toHex(byte[] array) {
        return toHex(array, 0, array.length);
    }

    /**
     * Covers array[offset] up to, but not including, array[offset + length].
     */
    public static String toHex(byte[] array, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            sb.append(toHex(array[i]));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        // An odd-length string leaves its last character unread.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = hexValue(hex.charAt(i * 2));
            int low = hexValue(hex.charAt(i * 2 + 1));
            if (high == -1 || low == -1) {
                // One non-hex character in any pair makes the whole result null.
                return null;
            }
            // Example: "1f" gives (1 << 4) + 15 = 31.
            bytes[i] = (byte) ((high << 4) + low);
        }
        return bytes;
    }

    private static int hexValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }

        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}
