/*
 * Serializable payload for a pass-through message: an id, a title, a content mode and two URLs.
 * The shorter constructors chain down to the five-argument one, filling a missing id or title with
 * null and a missing mode with TYPE_IMAGE. fromCursor rebuilds only the two URLs from a database
 * row, and getMode lazily turns an unset mode of 0 into TYPE_IMAGE.
 */
package app.passthrough.model;

import app.persistence.sqlite.cursor.Cursor2;

import java.io.Serializable;

/**
 * 透传消息内容,包含暂时四种类型,文本，图片链接，音频链接,视频链接
 */
public class ExtendedInfo implements Serializable {
    /**
     * iocnUrl或者coverUrl对应的内容类型
     */
    public interface ExtendedType {
        /**
         * These values are stored in mode; 0 is not among them, and getMode treats it as image.
         */
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_AUDIO = 3;
        int TYPE_VIDEO = 4;
    }

    //透传消息id
    private String id;

    //透传消息标题
    private String title;

    //透传消息内容类型
    private int mode;

    //透传消息内容 ,如果mode=TYPE_IMAGE ,该字段为url
    private String iconUrl;

    //@see iconUrl
    private String coverUrl;

    public ExtendedInfo(String id, String title, int mode, String iconUrl, String coverUrl) {
        this.id = id;
        this.title = title;
        this.mode = mode;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
    }

    /**
     * Leaves id null.
     */
    public ExtendedInfo(String title, int mode, String iconUrl, String coverUrl) {
        this(null, title, mode, iconUrl, coverUrl);
    }

    /**
     * Defaults mode to TYPE_IMAGE.
     */
    public ExtendedInfo(String title, String iconUrl, String coverUrl) {
        this(title, ExtendedType.TYPE_IMAGE, iconUrl, coverUrl);
    }

    /**
     * Both id and title end up null, and mode becomes TYPE_IMAGE.
     */
    public ExtendedInfo(String iconUrl, String coverUrl) {
        this(null, iconUrl, coverUrl);
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMode() {
        // 0 is the int default when mode was never set; this getter writes TYPE_IMAGE back into
        // the field, so calling it changes state.
        if (mode == 0){
            mode = ExtendedType.TYPE_IMAGE;
        }
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null cursor yields null. Otherwise only columns 4 and 5 are read, as icon and cover URL;
     * the id and title stay null and the mode becomes TYPE_IMAGE through the two-argument
     * constructor.
     */
    public static ExtendedInfo fromCursor(Cursor2 cursor) {
        if (cursor == null) {
            return null;
        }

        String iconUrl = cursor.getString(4);
        String coverUrl = cursor.getString(5);
        return new ExtendedInfo(iconUrl, coverUrl);
    }
}
