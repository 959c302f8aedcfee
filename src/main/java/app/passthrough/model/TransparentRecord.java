/*
 * Serializable, read-only record of a received pass-through message holding its content, session
 * id and time, built either directly or from a database row.
 */
package app.passthrough.model;

import app.persistence.sqlite.cursor.Cursor2;

import java.io.Serializable;

public class TransparentRecord implements Serializable {
    public TransparentRecord(String content, String sessionId, long time) {
        this.content = content;
        this.sessionId = sessionId;
        this.time = time;
    }

    private String content;
    private String sessionId;
    private long time;

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    /**
     * A null cursor yields null. Otherwise columns 1, 2 and 3 are read as content, session id and
     * time, and column 0 is skipped.
     */
    public static TransparentRecord fromCursor(Cursor2 cursor) {
        if (cursor == null) {
            return null;
        }

        String content = cursor.getString(1);
        String sessionId = cursor.getString(2);
        long time = cursor.getLong(3);
        return new TransparentRecord(content, sessionId, time);
    }

}
