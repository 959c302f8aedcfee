/*
 * Observer contract for message data. Each method takes a ResultCallback typed to the one kind of
 * result it delivers, from recent sessions and chat room info to friend lists and file records,
 * plus a boolean force flag. Every method returns void, so results reach the caller only through
 * the callback.
 */
package app.message.service;

import app.transaction.Transactional;
import app.im.sdk.api.ResultCallback;
import app.im.message.ChatMessage;
import app.im.sdk.api.message.model.ChatRoomInfo;
import app.im.message.ConversationMessage;
import app.im.message.ConversationSummary;
import app.im.message.FileRecord;
import app.im.message.MessageWrapper;
import app.im.message.RecentContact;
import app.im.sdk.api.message.model.StatusInfo;
import app.im.message.TimedText;

import com.netease.nimlib.apt.annotation.NIMService;

import java.util.List;

@NIMService("消息服务观察者")
@Transactional
public interface MessageObserver {

    /**
     * The recent-session, online-status, friend and user callbacks carry lists, while the others
     * carry a single object.
     */
    void onRecentSessionList(ResultCallback<List<ChatMessage>> callback, boolean force);

    void onChatRoomInfo(ResultCallback<ChatRoomInfo> callback, boolean force);

    void onTeamInfo(ResultCallback<ConversationMessage> callback, boolean force);

    void onUserInfo(ResultCallback<RecentContact> callback, boolean force);

    void onOnlineStatusList(ResultCallback<List<TimedText>> callback, boolean force);

    void onStatusInfo(ResultCallback<StatusInfo> callback, boolean force);

    void onFriendList(ResultCallback<List<ConversationSummary>> callback, boolean force);

    void onHistoryResult(ResultCallback<ChatMessage> callback, boolean force);

    void onSessionInfo(ResultCallback<MessageWrapper> callback, boolean force);

    void onUserList(ResultCallback<List<RecentContact>> callback, boolean force);

    void onAttachmentInfo(ResultCallback<FileRecord> callback, boolean force);
}
