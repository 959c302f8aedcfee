/*
 * Reads a list of ids and an optional nested attachment out of the extra JSON. parseExtra fills
 * both fields, and the getters return them as stored, so they only hold data after parsing.
 */
package app.session.model;

import app.attachment.AttachmentParser;
import app.message.attachment.AbstractAttachment;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdListItem extends AbstractAttachment
{
    private static final String IDS_KEY = "ids";
    private static final String ID_KEY = "id";
    protected static final String ATTACH_KEY = "attach";

    private ArrayList<String> ids;
    protected Map<String, Object> attachment;

    @Override
    public void parseExtra(JSONObject extra) {
        // An "ids" array wins over a single "id". For example, {"ids":["a","b"],"id":"c"} gives
        // [a, b], and {"id":"c"} gives [c]. With neither key, ids is left unchanged, which means
        // null before any parse.
        if (extra.has(IDS_KEY)) {
            JSONArray array = JsonUtils.getJsonArray(extra, IDS_KEY);
            ids = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                ids.add(JsonUtils.getString(array, i));
            }
        } else if (extra.has(ID_KEY)) {
            ids = new ArrayList<String>(1);
            ids.add(JsonUtils.getString(extra, ID_KEY));
        }
        if (extra.has(ATTACH_KEY)) {
            attachment = AttachmentParser.parse(JsonUtils.getString(extra, ATTACH_KEY));
        }
    }

    public ArrayList<String> getIds()
    {
        return ids;
    }

    public Map<String, Object> getAttachment()
    {
        return attachment;
    }
}
