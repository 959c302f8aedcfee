/*
 * File attachment for audio that adds a duration under the "dur" key. FileAttachment calls the
 * parseExtra and fillExtra hooks while it parses and while toJson runs. The extra string and the
 * played flag stay in memory only, because fillExtra never writes them.
 */
package app.message.attachment;

import app.util.JsonUtils;
import app.im.sdk.util.storage.AttachType;

import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {
    private String extra;
    private long duration;

    private static final String DURATION_KEY = "dur";
    private boolean played;

    public AudioAttachment() {
    }

    @Override
    protected AttachType getAttachType() {
        return AttachType.TYPE_AUDIO;
    }

    @Override
    protected void parseExtra(JSONObject obj) {
        // Read back as a long, the type fillExtra writes.
        duration = JsonUtils.getLong(obj, DURATION_KEY);
    }

    @Override
    protected void fillExtra(JSONObject data) {
        JsonUtils.putLong(data, DURATION_KEY, duration);
    }

    public boolean isPlayed() {
        return played;
    }

    /**
     * The shared file fields are parsed first, and then parseExtra sets duration from the same
     * JSON.
     */
    public AudioAttachment(String data) {
        super(data);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public void setPlayed(boolean is) {
        played = is;
    }

    public void setDuration(long val) {
        duration = val;
    }
}
