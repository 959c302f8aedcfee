/*
 * Image attachment that adds width and height under the "w" and "h" keys, kept as ints through
 * FileAttachment's parseExtra and fillExtra hooks. Its local file resolves under the image type.
 */
package app.message.attachment;

import app.im.sdk.media.ThumbnailUrlBuilder;
import app.util.JsonUtils;
import app.im.sdk.util.storage.AttachType;

import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;
    private static final String WIDTH_KEY = "w";
    private static final String HEIGHT_KEY = "h";

    public ImageAttachment() {
    }

    public void setHeight(int val) {
        height = val;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns false whatever the dimensions or url.
     */
    public boolean isThumbSupported() {
        return false;
    }

    public void setWidth(int val) {
        width = val;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The shared fields are parsed first, and then parseExtra sets width and height from the same
     * JSON.
     */
    public ImageAttachment(String data) {
        super(data);
    }

    @Override
    protected void parseExtra(JSONObject obj) {
        width = JsonUtils.getInt(obj, WIDTH_KEY);
        height = JsonUtils.getInt(obj, HEIGHT_KEY);
    }

    @Override
    protected void fillExtra(JSONObject data) {
        JsonUtils.putInt(data, WIDTH_KEY, width);
        JsonUtils.putInt(data, HEIGHT_KEY, height);
    }

    public String getThumbnailUrl() {
        return ThumbnailUrlBuilder.buildUrl(this, getUrl());
    }

    @Override
    protected AttachType getAttachType() {
        return AttachType.TYPE_IMAGE;
    }

}
