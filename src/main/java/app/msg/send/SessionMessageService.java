/*
 * Implements CloudMessageService by handing chat messages to MessageSender, building a custom
 * notification packet from a ConversationMessage, and keeping MessageDatabase and LocalStore in
 * step on insert, update and resend. Results go through the Transaction from getCurrent():
 * clearSession commits the server's code when the response arrives, resendMessage commits 200 at
 * once. Every ApiRequest-returning method returns null.
 */
package app.msg.send;

import android.text.TextUtils;

import app.im.message.ChatMessage;
import app.im.message.ConversationMessage;
import app.im.message.RecentContact;
import app.message.LocalDispatcher;
import app.message.LocalMessage;
import app.message.MessageDatabase;
import app.message.MessageHelper;
import app.message.MessageSender;
import app.message.attachment.AttachmentParser;
import app.message.attachment.AudioAttachment;
import app.message.attachment.FileAttachment;
import app.message.attachment.ImageAttachment;
import app.message.attachment.LocationAttachment;
import app.msg.command.CustomMsgCommand;
import app.msg.command.CustomNotifyCommand;
import app.msg.custom.CustomMessage;
import app.transaction.LocalStore;
import app.transaction.Transaction;
import app.transaction.TransactionHolder;
import app.api.ApiRequest;
import app.api.model.enums.MessageType;
import app.api.model.enums.NotifierMessage;
import app.core.MessageCenter;
import app.core.command.CommandBase;
import app.core.packet.Packet;
import app.core.channel.PacketChannel;
import app.core.channel.SendTask;
import app.common.log.Logger;
import app.protocol.pack.record.Cursor2;
import im.cloud.CloudMessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现{@link CloudMessageService}接口
 * 实现了消息发送 消息更新和自定义通知的功能
 */
public class SessionMessageService extends TransactionHolder implements CloudMessageService {

    /**
     * 发送普通消息
     */
    @Override
    public ApiRequest<Void> sendMessage(ChatMessage message, boolean resend) {
        // Any other ChatMessage implementation fails here with ClassCastException.
        app.message.ChatMessage instantMessage = (app.message.ChatMessage) message;
        // Each send gets a fresh CustomNotifyCommand and the current transaction.
        MessageSender.send(instantMessage, resend, getCurrent(), new CustomNotifyCommand());
        return null;
    }

    /**
     * 发送自定义通知
     * 
     * @param notifyMsg 自定义通知
     */
    @Override
    public ApiRequest<Void> clearSession(ConversationMessage notifyMsg) {
        // An empty session id or a null notifier type throws before anything is built or sent.
        if (TextUtils.isEmpty(notifyMsg.getSessionId()) || notifyMsg.getMsgType() == null) {
            throw new IllegalArgumentException("illegal receiver");
        }
        Logger.info("send custom notification" + notifyMsg.getContent());
        // Captured now so the asynchronous response commits to the transaction current at call
        // time.
        final Transaction transaction = getCurrent();
        Cursor2 body = new Cursor2();
        body.setString(2, notifyMsg.getSessionId());

        // Maps the notifier type to a session code, e.g. Team gives 101 and SUPER_TEAM 103; any
        // other type stays 0 and column 1 is left unset.
        int sessionType = 0;
        if (notifyMsg.getMsgType() == NotifierMessage.P2P) {
            sessionType = 100;
        } else if (notifyMsg.getMsgType() == NotifierMessage.Team) {
            sessionType = 101;
        } else if (notifyMsg.getMsgType() == NotifierMessage.SUPER_TEAM) {
            sessionType = 103;
        } else if (notifyMsg.getMsgType() == NotifierMessage.Ysf) {
            sessionType = 102;
        }

        if (sessionType != 0) {
            body.setInt(1, sessionType);
        }

        body.setString(5, notifyMsg.getContent());

        if (!notifyMsg.isVisible()) {
            body.setInt(7, 1);
        }
        if (!TextUtils.isEmpty(notifyMsg.getSubject())) {
            body.setString(8, notifyMsg.getSubject());
        }
        String json = MessageHelper.encode(notifyMsg.getExtraInfo());
        if (!TextUtils.isEmpty(json)) {
            body.setString(9, json);
        }
        // Flag columns are written only in these cases; otherwise the keys stay absent from the
        // body.
        if (notifyMsg.getFlags() != null) {
            if (!notifyMsg.getFlags().silent) {
                body.setInt(107, 0);
            }
            if (notifyMsg.getFlags().pushEnabled) {
                body.setInt(110, 1);
            }
            if (!notifyMsg.getFlags().badgeEnabled) {
                body.setInt(109, 0);
            }
        }
        if (notifyMsg.getCheckOption() != null) {
            body.setInt(12, notifyMsg.getCheckOption().enabled ? 1 : 0);
            body.setString(13, notifyMsg.getCheckOption().value);
        }
        // The same session code becomes the command id, so an unmapped type builds a command with
        // id 0.
        CommandBase command = new CustomMsgCommand(sessionType);
        command.setPayload(body);

        // The response packet's code becomes the transaction's result code.
        SendTask task = new SendTask(command, PacketChannel.PRIORITY) {
            @Override
            public void onResponse(Packet packet) {
                transaction.setResultCode(packet.getCode()).commit();
            }
        };
        MessageCenter.getInstance().send(task);
        return null;
    }

    @Override
    public void insertMessage(ChatMessage imMessage, boolean resend) {
        app.message.ChatMessage msg = (app.message.ChatMessage) imMessage;
        MessageDatabase.insert(msg);
        // On resend the stored message is also put into LocalStore.
        if (resend) {
            LocalStore.put(msg);
        }
    }

    /**
     * 更新消息
     * 
     * @param imMessage 通用消息
     */
    @Override
    public void updateMessage(ChatMessage imMessage, boolean resend) {
        app.message.ChatMessage msg = (app.message.ChatMessage) imMessage;
        MessageDatabase.update(msg);
        if (resend) {
            LocalStore.put(msg);
        }
        // The recent-contact record is refreshed only when getResultCode() is set and the record
        // found for the session id and info has a display name equal to getFilePath().
        if (imMessage.getResultCode() != null) {
            LocalMessage message = MessageDatabase.find(imMessage.getSessionId(), imMessage.getSessionInfo());
            if (message != null && message.getDisplayName().equals(
                    imMessage.getFilePath())) {
                message.setAttachmentJson(imMessage.getResultCode().toJson(true));
                // Content becomes a fixed label chosen by the class of getResultCode(); the first
                // matching branch wins.
                if (imMessage.getResultCode() instanceof AudioAttachment) {
                    message.setContent("[语音]");
                } else if (imMessage.getResultCode() instanceof ImageAttachment) {
                    message.setContent("[图片]");
                } else if (imMessage.getResultCode() instanceof FileAttachment) {
                    message.setContent("[文件]");
                } else if (imMessage.getResultCode() instanceof LocationAttachment) {
                    message.setContent("[位置]");
                } else if (imMessage.getResultCode() instanceof CustomMessage) {
                    // An empty getContent() falls back to a generic label; otherwise that content
                    // is shown, e.g. "hi" sets "hi".
                    if (TextUtils.isEmpty(
                            ((CustomMessage) imMessage.getResultCode()).getContent())) {
                        message.setContent("自定义消息");
                    } else {
                        message.setContent(((CustomMessage) imMessage.getResultCode()).getContent());
                    }
                } else if (message.getMsgType() == MessageType.custom
                        || message.getMsgType() == MessageType.appCustom) {
                    // Reached only when getResultCode() matches none of the classes above; custom
                    // types then show the stored attachment's JSON.
                    message.setContent(message.getAttachment().toJson(true));
                }
                // Persists the updated record, then caches it in LocalStore.
                MessageDatabase.updateLocal((RecentContact) message);
                LocalStore.put(message);
            }

        }
    }

    @Override
    public void onSendResult(int code, AttachmentParser resultCode) {
        LocalDispatcher.getInstance().onSendResult(code, resultCode);
    }

    @Override
    public ApiRequest<Void> resendMessage(ChatMessage iMessage, boolean resend) {
        final app.message.ChatMessage message = (app.message.ChatMessage) iMessage;
        // The message is upserted and its encoded form stored before the transaction commits 200,
        // whatever resend is.
        MessageDatabase.upsert(message);
        LocalStore.put(MessageHelper.encode(message));
        getCurrent().setResultCode(200).commit();
        if (resend) {
            // On resend the message is stored again through putAll as a one-element list.
            List<app.message.ChatMessage> data = new ArrayList<app.message.ChatMessage>(1);
            data.add(message);
            LocalStore.putAll(data);
        }
        return null;
    }
}
