/*
 * Reads a "tinfo" JSON object into a map from SessionTag to a typed value. parseExtra walks every
 * SessionTag, looks up the tag's key in string form, and converts the raw entry according to the
 * tag's declared value class. The getters then expose the map or one of its entries.
 */
package app.session.model;

import app.message.attachment.AbstractAttachment;
import app.session.meta.SessionMode;
import app.session.meta.SessionRole;
import app.session.meta.SessionState;
import app.session.meta.SessionStatus;
import app.session.meta.SessionTag;
import app.session.meta.SessionType;
import app.session.meta.ValueType;
import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TagInfoItem extends AbstractAttachment {

    /**
     * The map is created once and never cleared, so a second parse adds or overwrites entries and
     * keeps the rest.
     */
    private HashMap<SessionTag, Object> tagInfo = new HashMap<>(1);

    @Override
    public final void parseExtra(JSONObject extra) {
        JSONObject obj = JsonUtils.getJsonObject(extra, "tinfo");
        if (obj == null) {
            return;
        }

        for (SessionTag tag : SessionTag.values()) {
            // The key is matched by its string form; if getKey returns 3, the JSON name "3" is
            // looked up.
            String key = String.valueOf(tag.getKey());
            if (obj.has(key)) {
                Object value = null;
                // String and Integer values are read directly, and the listed enum types read an
                // int and map it through their fromValue. A value class not listed here still puts
                // the key, with a null value.
                if (tag.getValueClass() == String.class) {
                    value = JsonUtils.getString(obj, key);
                } else if (tag.getValueClass() == ValueType.class) {
                    value = ValueType.fromValue(JsonUtils.getInt(obj, key));
                } else if (tag.getValueClass() == SessionMode.class) {
                    value = SessionMode.fromValue(JsonUtils.getInt(obj, key));
                } else if (tag.getValueClass() == SessionState.class) {
                    value = SessionState.fromValue(JsonUtils.getInt(obj, key));
                } else if (tag.getValueClass() == SessionStatus.class) {
                    value = SessionStatus.fromValue(JsonUtils.getInt(obj, key));
                } else if (tag.getValueClass() == SessionRole.class) {
                    value = SessionRole.fromValue(JsonUtils.getInt(obj, key));
                } else if (tag.getValueClass() == Integer.class) {
                    value = JsonUtils.getInt(obj, key);
                } else if (tag.getValueClass() == SessionType.class) {
                    value = SessionType.fromValue(JsonUtils.getInt(obj, key));
                }

                tagInfo.put(tag, value);
            }
        }
    }

    public Map<SessionTag, Object> getTagInfo() {
        return tagInfo;
    }

    /**
     * With several entries, which one comes first follows HashMap iteration order, not SessionTag
     * order; an empty map gives null.
     */
    public Object getFirstValue() {
        return tagInfo.size() > 0 ? tagInfo.entrySet().iterator().next().getValue() : null;
    }

    public SessionTag getFirstKey() {
        return tagInfo.size() > 0 ? tagInfo.entrySet().iterator().next().getKey() : null;
    }
}
