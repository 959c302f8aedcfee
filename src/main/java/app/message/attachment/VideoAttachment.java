/*
 * Video attachment that adds width, height and duration under "w", "h" and "dur" through
 * FileAttachment's parseExtra and fillExtra hooks. Its local file resolves under the video type,
 * and its thumbnail URL comes from the same builder images use.
 */
package app.message.attachment;

import app.im.sdk.media.ThumbnailUrlBuilder;
import app.util.JsonUtils;
import app.im.sdk.util.storage.AttachType;

import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {
    private int width;
    private int height;
    private static final String WIDTH_KEY = "w";
    private static final String HEIGHT_KEY = "h";
    private static final String DURATION_KEY = "dur";
    private long duration;

    public VideoAttachment() {
    }

    public void setHeight(int val) {
        height = val;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int val) {
        width = val;
    }

    public int getWidth() {
        return width;
    }

    @Override
    protected AttachType getAttachType() {
        return AttachType.TYPE_VIDEO;
    }

    public String getThumbnailUrl() {
        return ThumbnailUrlBuilder.buildUrl(this, getUrl());
    }

    /**
     * The shared fields are parsed first, and then parseExtra sets width, height and duration from
     * the same JSON.
     */
    public VideoAttachment(String data) {
        super(data);
    }

    @Override
    protected void parseExtra(JSONObject obj) {
        width = JsonUtils.getInt(obj, WIDTH_KEY);
        height = JsonUtils.getInt(obj, HEIGHT_KEY);
        duration = JsonUtils.getInt(obj, DURATION_KEY);
    }

    public void setDuration(long val) {
        duration = val;
    }

    @Override
    protected void fillExtra(JSONObject data) {
        JsonUtils.putInt(data, WIDTH_KEY, width);
        JsonUtils.putInt(data, HEIGHT_KEY, height);
        JsonUtils.putLong(data, DURATION_KEY, duration);
    }
}
