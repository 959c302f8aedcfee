/*
 * An id list attachment that also reads a mute flag; the parent parse runs first, so ids and
 * attachment are filled too.
 */
package app.session.model;

import app.util.JsonUtils;

import org.json.JSONObject;

public class MutableIdListItem extends IdListItem
{
    private static final String MUTE_KEY = "mute";

    private boolean muted;

    @Override
    public void parseExtra(JSONObject extra) {
        super.parseExtra(extra);

        if (extra.has(MUTE_KEY)) {
            // Only 1 means muted; a missing key keeps the previous value.
            muted = JsonUtils.getInt(extra, MUTE_KEY) == 1;
        }
    }

    public boolean isMuted()
    {
        return muted;
    }
}
