/*
 * Describes a file sent as a message attachment and converts it to and from a JSON string. toJson
 * writes the shared fields and then calls fillExtra, and the String constructor reads them back
 * and then calls parseExtra, so subclasses add their own keys through those two hooks. getFilePath
 * and getThumbPath find the local file from a display key combined with the type from
 * getAttachType. That key is the stored path when set, otherwise md5, otherwise an MD5 hash of
 * url.
 */
package app.message.attachment;

import android.text.TextUtils;

import app.util.JsonUtils;
import app.util.Md5Utils;
import app.im.sdk.util.PathUtil;
import app.im.sdk.util.storage.AttachFileUtil;
import app.im.sdk.util.storage.AttachType;

import java.io.File;

import org.json.JSONObject;

public class FileAttachment implements Attachment {
    protected String path;
    protected String md5;
    protected String url;
    protected long size;
    protected String name;
    protected String ext;
    /**
     * This is the default scene. setScene ignores null or empty values, so parsing JSON with no
     * usable "sen" leaves this default in place.
     */
    protected String scene = "nim_default_im";

    protected boolean forceUpload = false;

    private static final String PATH_KEY = "path";
    private static final String MD5_KEY = "md5";
    private static final String URL_KEY = "url";
    private static final String NAME_KEY = "name";
    private static final String SIZE_KEY = "size";
    private static final String EXT_KEY = "ext";
    private static final String SEN_KEY = "sen";
    private static final String FORCE_UPLOAD_KEY = "force_upload";
    private static final String EXPIRE_KEY = "expire";
    /**
     * It has no setter, so only parseFromJson assigns it, and toJson writes it only when it is
     * positive.
     */
    private long expireTime;

    public FileAttachment() {
    }

    protected AttachType getAttachType() {
        return AttachType.TYPE_FILE;
    }

    /**************************  getter & setter  ****************************/

    public String getScene() {
        return scene;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    public String getExt() {
        return ext;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    // An empty scene keeps the current value.
    public void setScene(String scene) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        this.scene = scene;
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    /************************  end  ******************************/

    @Override
    public String toJson(boolean send) {
        JSONObject obj = new JSONObject();
        try {
            // The local path goes only into the non-send form, so a payload built with send true
            // never carries it.
            if (!send && !TextUtils.isEmpty(path)) {
                obj.put(PATH_KEY, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                obj.put(MD5_KEY, md5);
            }
            if (!TextUtils.isEmpty(name)) {
                obj.put(NAME_KEY, name);
            }
            obj.put(URL_KEY, url);
            // size is written with no check, so 0 still appears, while md5, name, ext and scene
            // are dropped when empty.
            obj.put(SIZE_KEY, size);
            if (!TextUtils.isEmpty(ext)) {
                obj.put(EXT_KEY, ext);
            }
            if (!TextUtils.isEmpty(scene)) {
                obj.put(SEN_KEY, scene);
            }
            if (expireTime > 0) {
                obj.put(EXPIRE_KEY, expireTime);
            }
            obj.put(FORCE_UPLOAD_KEY, forceUpload);
            // Runs after every shared key is in place, so a subclass hook sees the complete object
            // it adds to.
            fillExtra(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private void parseFromJson(String data) {
        JSONObject obj = JsonUtils.parseJsonObject(data);
        path = JsonUtils.getString(obj, PATH_KEY);
        md5 = JsonUtils.getString(obj, MD5_KEY);
        url = JsonUtils.getString(obj, URL_KEY);
        name = JsonUtils.getString(obj, NAME_KEY);
        size = JsonUtils.getLong(obj, SIZE_KEY);
        ext = JsonUtils.getString(obj, EXT_KEY);
        // Going through setScene keeps the default scene when "sen" is missing or empty.
        setScene(JsonUtils.getString(obj, SEN_KEY));
        forceUpload = JsonUtils.getBoolean(obj, FORCE_UPLOAD_KEY);
        expireTime = JsonUtils.getLong(obj, EXPIRE_KEY);
        parseExtra(obj);
    }

    /**
     * Hook for subclasses to read their own fields from the parsed JSON.
     */
    protected void parseExtra(JSONObject obj) {

    }

    /**
     * Hook for subclasses to add their own keys. toJson calls it last, inside the same try block.
     */
    protected void fillExtra(JSONObject data) {

    }

    /**
     * Runs during the superclass constructor, before subclass field initializers. A subclass field
     * given an initializer in its declaration would overwrite what parseExtra set here.
     */
    public FileAttachment(String data) {
        parseFromJson(data);
    }


    /**
     * Example: an ImageAttachment with no path but an md5 resolves to the md5 key under the image
     * type.
     */
    public String getFilePath() {
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return AttachFileUtil.getPathForType(this.getDisplayPath(), getAttachType());
    }

    public String getThumbPath() {
        // Always derived from the display key under the thumbnail type, even when path is set.
        return AttachFileUtil.getPathForType(this.getDisplayPath(), AttachType.TYPE_THUMB_IMAGE);
    }

    public String getExistingFilePath() {
        String path = getFilePath();
        File file = new File(path);
        // Null means the resolved file is not on disk, which lets callers tell it apart from a
        // present file.
        if (!file.exists()) {
            return null;
        }
        return path;
    }

    public String getExistingThumbPath() {
        String path = getThumbPath();
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return path;
    }

    /**
     * The order path, md5, url decides which key both getFilePath and getThumbPath build on.
     */
    public String getDisplayPath() {
        // path
        if (!TextUtils.isEmpty(path)) {
            return PathUtil.toDisplayPath(path);
        }
        // md5
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }
        // url -> md5
        return Md5Utils.md5(this.url);
    }


}
