/*
 * An attachment type whose parseExtra ignores its input; parseExtra is final, so subclasses cannot
 * change that.
 */
package app.session.model;

import app.message.attachment.AbstractAttachment;

import org.json.JSONObject;

public class FixedSessionItem extends AbstractAttachment
{

    @Override
    public final void parseExtra(JSONObject extra) {

    }
}
