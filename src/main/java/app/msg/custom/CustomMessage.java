package app.msg.custom;

import app.message.attachment.Attachment;
import app.msg.json.JsonFieldBinder;

import org.json.JSONObject;

/**
 * Base for custom attachments whose annotated fields are filled from JSON.
 */
public abstract class CustomMessage implements Attachment {

    /**
     * @return content of this message, used as the recent contact text when
     *         not empty
     */
    public abstract String getContent();

    /** whether this message counts towards the unread count */
    public boolean countToUnread() {
        // Custom messages do not count as unread unless a subclass overrides this.
        return false;
    }

    /** handle parser field */
    public final void fromJson(JSONObject json) {
        // Fields are bound before afterParse, so a subclass hook can rely on the annotated fields
        // being filled.
        JsonFieldBinder.parseInto(this, json);
        afterParse(json);
    }

    /** after handle parser field */
    protected void afterParse(JSONObject json) {

    }
}
