/*
 * Rate gate that allows an action only after at least minCount isAllowed calls and
 * minIntervalMillis since the last mark. Callers mark after acting, which restarts both windows.
 */
package app.util;

public class Throttle {
    //minimal interval in millis allowed
    private final long minIntervalMillis;

    //minimal interval in invoking count
    private final int minCount;

    private int count = 0;

    private int markedCount = 0;

    private long markTime = 0;

    public Throttle(long minIntervalMillis, int minCount) {
        this.minIntervalMillis = (minIntervalMillis < 0) ? (0) : (minIntervalMillis);
        this.minCount = (minCount < 0 ? (0) : (minCount));
        reset();
    }

    public void mark() {
        markedCount = count;
        markTime = System.currentTimeMillis();
    }

    public void reset() {
        count = 0;
        markedCount = 0;
        markTime = 0;
    }

    public boolean isAllowed() {
        count++;
        // Every call counts, even a denied one. Example: with minCount 3 after a mark, calls one
        // and two return false, and the third moves on to the time check. After reset, markTime 0
        // lets the time check pass.
        if (count - markedCount < minCount) {
            return false;
        } else {
            long now = System.currentTimeMillis();
            return now - markTime >= minIntervalMillis;
        }
    }

}
