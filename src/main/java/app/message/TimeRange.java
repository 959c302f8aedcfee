/*
 * Holds a string key together with its start and end times.
 */
package app.message;

public class TimeRange {
    public long start;
    public long end;
    public String key;

    public TimeRange(String key, long start, long end) {
        this.key = key;
        this.start = start;
        this.end = end;
    }
}
