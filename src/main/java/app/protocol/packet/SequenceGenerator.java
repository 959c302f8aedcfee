/*
 * Hands out short sequence ids from one shared atomic counter, split into an essential range and a
 * regular range.
 */
package app.protocol.packet;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceGenerator {
    private static AtomicInteger counter = new AtomicInteger(1);

    // Essential ids stay below 1000, all others in 1000..32767; the counter wraps back into its range.
    public static short nextId(boolean isEssential) {
        int s = counter.addAndGet(1);
        if (isEssential && s >= 1000) {
            return tryAdvance(s, (short) 2, true);
        } else if (!isEssential && (s < 1000 || s > 32767)) {
            return tryAdvance(s, (short) 1000, false);
        } else {
            return (short) s;
        }
    }

    /**
     * Resets the counter only if no other thread moved it after current was read, and returns the
     * reset value itself; a lost race draws again. With the counter at 999, an essential call
     * reads 1000, resets to 2 and returns 2. A regular call next would read 3 and jump back to
     * 1000.
     */
    private static short tryAdvance(int current, short reset, boolean isEssential) {
        if (counter.compareAndSet(current, reset)) {
            return reset;
        } else {
            return nextId(isEssential);
        }
    }
}
