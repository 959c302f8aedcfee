/*
 * Operations on system notices: counting and resetting unread state, querying by offset and limit
 * or by page, and sending, deleting and updating status. Some queries return a List directly, and
 * others return an ApiRequest wrapping it.
 */
package app.message.service;

import app.im.sdk.api.ApiRequest;
import app.im.message.SystemNotice;
import app.im.sdk.api.message.query.MessageEntry;
import app.im.sdk.api.message.query.StatusOption;

import java.util.List;

public interface MsgService {
    int countUnread();

    void clearAll();

    void resetUnread();

    List<SystemNotice> queryRecent(int offset, int limit);

    ApiRequest<List<SystemNotice>> queryMessages(List<MessageEntry> sessions, int offset, int limit);

    ApiRequest<List<SystemNotice>> queryAll();

    ApiRequest<List<SystemNotice>> queryRange(int page, int limit);

    List<SystemNotice> queryMessagesSync(List<MessageEntry> sessions, int offset, int limit);

    void sendBatch(List<MessageEntry> sessions);

    void deleteBatch(List<MessageEntry> sessions);

    void removeSession(long sessionId);

    void deleteMessage(long id);

    int countMessages(List<MessageEntry> sessions);

    void updateStatus(long id, StatusOption status);

    ApiRequest<Integer> observeUnreadCount();
}
