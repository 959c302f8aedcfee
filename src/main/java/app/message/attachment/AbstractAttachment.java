/*
 * Base class for attachments that keeps an AttachCallback, set through setCallback and read
 * through getCallback. Subclasses must supply parseExtra, and the toJson inherited from this class
 * returns null for either send value.
 */
package app.message.attachment;

import app.im.sdk.api.message.query.AttachCallback;

import org.json.JSONObject;

public abstract class AbstractAttachment implements Attachment {
    private AttachCallback callback;

    public AbstractAttachment() {
    }

    public final void skipText(String spaceId) {

    }

    public abstract void parseExtra(JSONObject obj);

    public AttachCallback getCallback() {
        return callback;
    }

    public void setCallback(AttachCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }
}
