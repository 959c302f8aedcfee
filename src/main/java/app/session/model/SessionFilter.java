/*
 * Predicate deciding whether a chat message matches; it has one method to implement.
 */
package app.session.model;

import app.im.message.ChatMessage;

public interface SessionFilter
{
    boolean matches(ChatMessage message);
}
