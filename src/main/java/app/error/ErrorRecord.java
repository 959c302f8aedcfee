/*
 * Mutable record of an error's type, subtype, data id, id, time, count, text and payload; neither
 * string form includes the payload.
 */
package app.error;

public class ErrorRecord {
    public long type;

    public long subtype;

    public long dataId;
    public String id;
    public long time;
    public int count;

    public String content;

    public Object payload;

    /**
     * 0x10000 is 65536.
     */
    public static final long MAX_BLOCK_SIZE = 0x10000L;

    @Override
    public String toString() {
        return describe() + " content " + content;
    }

    /**
     * Leaves out content, which toString appends after this text.
     */
    public String describe() {
        return "type " + type + " subtype " + subtype + " dataid " + dataId + " id " + id + " time " + time + " count " + count;
    }
}
