/*
 * Mutable, serializable pair of session info and an id list. The constructor and setters store the
 * given list itself, not a copy, so later changes by the caller show through getIds.
 */
package app.session.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionEntry implements Serializable
{
    private SessionInfo info;
    private ArrayList<String> ids;

    public SessionEntry(SessionInfo sessionInfo, ArrayList<String> ids)
    {
        this.info = sessionInfo;
        this.ids = ids;
    }

    public ArrayList<String> getIds()
    {
        return ids;
    }

    public SessionInfo getInfo()
    {
        return info;
    }

    public void setIds(
            ArrayList<String> ids)
    {
        this.ids = ids;
    }

    public void setInfo(
            SessionInfo info)
    {
        this.info = info;
    }
}
