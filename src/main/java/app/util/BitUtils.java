/*
 * Unpacks bytes into booleans, eight per byte, with the least significant bit first.
 */
package app.util;

public class BitUtils {
    public static boolean[] toBits(byte[] bytes) {
        boolean[] bits = new boolean[bytes.length * 8];
        int index = 0;
        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j <= 7; j++) {
                // Example: byte 0x05 gives true, false, true, then five false.
                bits[index++] = (((bytes[i] & (1 << j)) >> j) == 1);
            }
        }
        return bits;
    }
}
