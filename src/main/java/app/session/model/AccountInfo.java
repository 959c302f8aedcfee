/*
 * Read-only, serializable view of an account: identity, display fields, type, extras, and activity
 * and block state.
 */
package app.session.model;

import app.session.meta.AccountType;

import java.io.Serializable;
import java.util.Map;

public interface AccountInfo extends Serializable {

    String getAccount();


    String getRemark();


    String getAlias();


    AccountType getType();


    String getAvatar();


    Map<String, Object> getExtras();


    boolean isActive();


    long getLastActiveTime();


    boolean isBlocked();

}
