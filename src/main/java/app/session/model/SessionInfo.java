/*
 * Serializable read view of a session: identity, category and kind, mode, state, status, role,
 * counters, flags, and free-form tag, cover and extra strings. The description is the only
 * property with a setter here, so it is the one value callers can change through this type.
 */
package app.session.model;

import app.session.meta.SessionCategory;
import app.session.meta.SessionKind;
import app.session.meta.SessionMode;
import app.session.meta.SessionRole;
import app.session.meta.SessionState;
import app.session.meta.SessionStatus;
import app.session.meta.SessionType;
import app.session.meta.ValueType;

import java.io.Serializable;

public interface SessionInfo extends Serializable {

    String getId();


    SessionCategory getType();


    String getName();


    String getIcon();


    SessionMode getMode();


    SessionState getState();


    SessionStatus getStatus();


    SessionRole getRole();


    long getTimestamp();


    int getUnreadCount();

    String getDescription();


    void setDescription(String description);


    boolean isTop();


    boolean isSilent();


    String getSubject();


    @Deprecated
    boolean isHidden();


    SessionKind getKind();


    SessionType getSessionType();


    ValueType getValueType();


    String getTag();


    String getCover();


    int getCount();


    String getExtra();
}
