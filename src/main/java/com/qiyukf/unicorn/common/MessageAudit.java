package com.qiyukf.unicorn.common;

import android.text.TextUtils;

import im.chat.core.notify.LocalStore;
import im.chat.core.sdk.ServiceLocator;
import im.chat.core.sdk.message.constant.ContentType;
import im.chat.core.sdk.message.constant.DeliveryState;
import app.im.model.Direction;
import app.im.message.ChatMessage;
import im.cloud.CloudMessageService;
import im.chat.core.storage.LocalMessage;
import im.chat.core.storage.MessageDatabase;

import com.qiyukf.unicorn.protocol.attach.notification.AuditNotice;
import com.qiyukf.unicorn.protocol.attach.notification.AuditResult;
import com.qiyukf.unicorn.protocol.attach.notification.RichMessage;

import java.util.HashMap;
import java.util.Map;

public class MessageAudit {

    /**
     * Results that are null or not failed, and results whose message ID matches no stored message,
     * are ignored.
     */
    public static void sendAuditFailure(AuditResult result) {
        if (result == null || !result.isFailed()) {
            return;
        }

        ChatMessage source = MessageDatabase.findMessage(result.getMessageId());
        if (source == null) {
            return;
        }

        // Existing metadata is kept and only these two keys are overwritten, so other entries
        // survive.
        Map<String, Object> metadata = source.getMetadata();
        if (metadata == null) {
            metadata = new HashMap<>();
        }
        metadata.put("trashWords", result.getTrashWords());
        metadata.put("auditResult", result.getAuditResult());
        source.setMetadata(metadata);

        CloudMessageService messageService = ServiceLocator.getService(CloudMessageService.class);
        messageService.saveMessage(source, true);

        // Replace the preview of the latest message with an audit notice when it is the rejected one
        final LocalMessage local = MessageDatabase.findLocalMessage(source.getSessionId(), source.getSessionInfo());
        // The latest entry is matched by file path with TextUtils.equals, which also treats two
        // null paths as equal.
        if (local != null && TextUtils.equals(local.getFilePath(), source.getFilePath())) {
            AuditNotice notice = new AuditNotice();
            // An image shows a fixed placeholder, a RichMessage result shows its JSON with type 1,
            // and anything else shows the original text content.
            if (source.getFlags() == ContentType.image) {
                notice.setContent("[图片]");
            } else if (source.getResultCode() instanceof RichMessage) {
                notice.setContent(((RichMessage) source.getResultCode()).toJson(false));
                notice.setType(1);
            } else {
                notice.setContent(source.getContent());
            }
            notice.setTrashWords(result.getTrashWords());
            notice.setAuditResult(result.getAuditResult());

            // The entry's type becomes custom so the notice JSON is stored in place of the
            // original preview.
            local.setContentType(ContentType.custom.getCode());
            local.setContent(notice.toJson(false));
            local.setDeliveryState(DeliveryState.fail);
            MessageDatabase.updateLocalMessage(local);

            LocalStore.save(local);
        }
    }

    /**
     * Returns the fixed failure text only for outgoing text, image or RichMessage messages. For
     * example, an outgoing text whose metadata holds auditResult 1 returns it, while auditResult
     * 0, missing metadata or an incoming message returns null.
     */
    public static String getAuditFailureMessage(ChatMessage message) {
        if (message.getDirection() != Direction.Out) {
            return null;
        }
        if (message.getFlags() == ContentType.text || message.getFlags() == ContentType.image
                || message.getResultCode() instanceof RichMessage) {
            Map<String, Object> metadata = message.getMetadata();
            if (metadata != null && metadata.get("auditResult") != null && ((int) metadata.get("auditResult")) == 1) {
                return "消息包含违禁信息，发送失败";
            }
        }
        return null;
    }
}
