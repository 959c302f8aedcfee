/*
 * An attachment type whose parseExtra ignores its input; unlike the fixed variant, subclasses may
 * override it.
 */
package app.session.model;

import app.message.attachment.AbstractAttachment;

import org.json.JSONObject;

public class SimpleSessionItem extends AbstractAttachment
{
    @Override
    public void parseExtra(JSONObject extra) {

    }
}
