/*
 * Reads and sets the two lowest bits of a long flag word, returning new values instead of changing
 * shared state.
 */
package app.flags;

public class BitFlags {

    public static boolean hasBit1(long flags) {

        return testBits(flags, 1L);
    }

    public static boolean hasBit2(long flags) {

        return testBits(flags, 2L);
    }


    public static long setBit1(long flags, boolean set) {

        return updateBits(flags, set, 1L);
    }

    public static long setBit2(long flags, boolean set) {

        return updateBits(flags, set, 2L);
    }


    private static long updateBits(long flags, boolean set, long bits) {

        // Example: flags 3, set false, bits 2 gives 3 & ~2 = 1, clearing only bit 2.
        return set ? flags | bits : flags & ~bits;
    }

    private static boolean testBits(long flags, long bits) {

        return (flags & bits) != 0;
    }
}
