/*
 * Holds the state of one chat message and implements the messaging interface over it. Attachment,
 * group info, config and extra info are each kept both as a JSON string and as a parsed object.
 * Their setters derive one form from the other, and some of them depend on the session type and
 * type code being set first. Extension, remote extension and metadata are kept only as JSON and
 * are parsed again on every read. Retry count and status first ask UnreadCounter by uuid and fall
 * back to the stored fields. deepClone copies the whole object through Java serialization.
 */
package app.message;

import android.text.TextUtils;

import app.AccountInfo;
import app.counter.UnreadCounter;
import app.diagnostics.Logger;
import app.message.attachment.Attachment;
import app.message.attachment.FileAttachment;
import app.im.message.ExtraInfo;
import app.im.message.GroupInfo;
import app.im.message.MessageConfig;
import app.im.model.ContentType;
import app.im.model.Direction;
import app.im.model.SendResult;
import app.im.model.SessionType;
import app.im.model.TransferStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ChatMessage implements app.im.message.ChatMessage {
    /**
     * Identifies the class version for the serialization round trip in deepClone.
     */
    private static final long serialVersionUID = -1949246189525361810L;
    private SessionType sessionType;
    private String sessionId;
    private int typeCode;
    private String fromAccount;
    private String subject;
    private String uuid;
    private String extension;
    private String content;
    /**
     * Starts at 1 and is what getProgress returns.
     */
    private int level = 1;
    private String teamInfoJson;
    /**
     * Stays -1 until setMsgId is called, so matches falls back to comparing uuids until both
     * messages have a positive id.
     */
    private long msgId = -1;
    private boolean flagged;
    private String metadata;
    private Attachment attachment;
    /**
     * Raw attachment JSON; getAttachmentJson() returns this in preference to serializing the
     * attachment object.
     */
    private String attachmentJson;
    private GroupInfo groupInfo;
    private long sendTime;
    private boolean asyncRead;
    private boolean downloaded;
    private Direction direction;
    private int status;
    private TransferStatus transferStatus;
    private ExtraInfo extraInfo;
    private String extraInfoJson;
    private long time;
    private String remoteExtension;
    private boolean enabledPending;
    private MessageConfig messageConfig;
    private String configJson;
    private SendResult sendResult;
    private int retryCount;
    /**
     * Tri-state: null means no checked state was ever set, as distinct from true or false.
     */
    private Boolean checked = null;

    /**
     * The counter keyed by uuid wins when it returns zero or more; a negative result means the
     * stored retryCount field is used instead.
     */
    @Override
    public int getRetryCount() {
        int count = UnreadCounter.getInstance().countByMsgId(this.uuid);
        return count < 0 ? retryCount : count;
    }

    @Override
    public int getProgress() {
        return level;
    }

    @Override
    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public TransferStatus getTransferStatus() {
        return this.transferStatus == null ? TransferStatus.def : this.transferStatus;
    }

    /**
     * True only for an outgoing P2P message whose send result is success and whose time is at or
     * before the timeout MessageManager reports for this session; every other combination returns
     * false.
     */
    @Override
    public boolean isRead() {
        if (getDirection() == Direction.Out && getSessionType() == SessionType.P2P) {

            if (getSendResult() == SendResult.success) {

                return getTime() <= MessageManager.getInstance().getTimeout(getSessionId());
            }
            return false;
        }
        return false;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public long getTime() {
        return this.time;
    }

    @Override
    public Boolean isChecked() {
        return checked;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getFromAccount() {
        return this.fromAccount;
    }

    @Override
    public ExtraInfo getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * The stored int code is mapped to a ContentType on each call, so setTypeCode alone decides
     * the reported type.
     */
    @Override
    public ContentType getContentType() {
        return AttachmentParser.contentTypeOf(this.typeCode);
    }

    @Override
    public String getSubject() {
        return this.subject;
    }

    @Override
    public Attachment getAttachment() {
        return this.attachment;
    }

    @Override
    public boolean isEnabledPending() {
        return this.enabledPending;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A GroupInfo is created only when none exists and the JSON is non-empty. The keys read here
     * are the same ones setGroupInfo writes, and a key missing from the map leaves that field
     * unchanged. Unlike setGroupInfo, this method does not check the session type.
     */
    public void setTeamInfoJson(String json) {
        this.teamInfoJson = json;
        if (this.groupInfo == null && !TextUtils.isEmpty(json)) {
            this.groupInfo = new GroupInfo();
        }
        Map<String, Object> map = AttachmentParser.parseMap(json);
        if (map != null && !map.isEmpty()) {
            if (map.containsKey("k_p1")) {
                this.groupInfo.setJoinable((Boolean) map.get("k_p1"));
            }
            if (map.containsKey("k_p2")) {
                this.groupInfo.setName((String) map.get("k_p2"));
            }
            if (map.containsKey("k_p3")) {
                this.groupInfo.setMembers(AttachmentParser.parseMembers((String) map.get("k_p3")));
            }
        }
    }

    /**
     * An empty or null fromAccount skips the contact lookup, logs the current account, and returns
     * a single space rather than null.
     */
    @Override
    public String getFromNick() {
        if (!TextUtils.isEmpty(this.fromAccount)) {
            return ContactResolver.getInstance().getName(this.fromAccount);
        }
        Logger.info("IMMessage", " fromAccount is null and account is" + AccountInfo.getAccount());
        return " ";
    }

    @Override
    public boolean isMuted() {
        return this.flagged;
    }

    /**
     * The map is parsed from the stored string on every call, so changes made to the returned map
     * are not kept unless it is passed back to setMetadataMap.
     */
    @Override
    public Map<String, Object> getMetadataMap() {
        return AttachmentParser.parseMap(this.metadata);
    }

    public String getExtraInfoJson() {
        return extraInfoJson;
    }

    @Override
    public SendResult getSendResult() {
        return sendResult;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Uses sessionType and typeCode as they are when this is called, so both must be set first.
     * Empty or null JSON stores the string but leaves any existing attachment object in place.
     */
    public void setAttachmentJson(String json) {
        this.attachmentJson = json;
        if (!TextUtils.isEmpty(json)) {
            // For a Ysf session carrying a custom type code, the attachment is built with a
            // different content code instead of the message's own typeCode.
            if (this.sessionType == SessionType.Ysf && this.typeCode == ContentType.custom.getCode()) {
                this.attachment = LocalDispatcher.getInstance().createAttachment(ContentType.qiyuCustom.getCode(), json);
            } else {
                this.attachment = LocalDispatcher.getInstance().createAttachment(this.typeCode, json);
            }
        }
    }

    @Override
    public SessionType getSessionType() {
        return this.sessionType;
    }

    @Override
    public GroupInfo getGroupInfo() {
        return this.groupInfo;
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        return AttachmentParser.parseMap(extension);
    }

    @Override
    public Map<String, Object> getRemoteExtensionMap() {
        return AttachmentParser.parseMap(this.remoteExtension);
    }

    @Override
    public long getSendTime() {
        return this.sendTime;
    }

    public void setFlagged(boolean isMute) {
        this.flagged = isMute;
    }

    public void setRemoteExtension(String remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Direction getDirection() {
        return this.direction;
    }

    @Override
    public void markDownloaded() {
        setDownloaded(true);
    }

    public boolean isAsyncRead() {
        return this.asyncRead;
    }

    @Override
    public MessageConfig getMessageConfig() {
        return messageConfig;
    }

    @Override
    public String getAttachmentJson() {
        return getAttachmentJson(false);
    }

    /**
     * Same lookup rule as getRetryCount: a non-negative counter value overrides the stored status.
     */
    @Override
    public int getStatus() {
        int count = UnreadCounter.getInstance().statusByMsgId(this.uuid);
        return count < 0 ? this.status : count;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Reuses any existing MessageConfig, so values parsed here are merged onto it. Only keys
     * present in the JSON are written, which pairs with setMessageConfig storing just the disabled
     * options.
     */
    public void setConfigJson(String json) {
        this.configJson = json;
        if (this.messageConfig == null) {
            this.messageConfig = new MessageConfig();
        }
        Map<String, Object> map = AttachmentParser.parseMap(json);
        if (map != null && !map.isEmpty()) {
            if (map.containsKey(MessageConfig.KEY_PUSH)) {
                this.messageConfig.pushEnabled = (Boolean) map.get(MessageConfig.KEY_PUSH);
            }
            if (map.containsKey(MessageConfig.KEY_ROAMING)) {
                this.messageConfig.roamingEnabled = (Boolean) map.get(MessageConfig.KEY_ROAMING);
            }
            if (map.containsKey(MessageConfig.KEY_HISTORY)) {
                this.messageConfig.historyEnabled = (Boolean) map.get(MessageConfig.KEY_HISTORY);
            }
            if (map.containsKey(MessageConfig.KEY_CLOUD)) {
                this.messageConfig.cloudEnabled = (Boolean) map.get(MessageConfig.KEY_CLOUD);
            }
            if (map.containsKey(MessageConfig.KEY_SYNC)) {
                this.messageConfig.syncEnabled = (Boolean) map.get(MessageConfig.KEY_SYNC);
            }
            if (map.containsKey(MessageConfig.KEY_BADGE)) {
                this.messageConfig.badgeEnabled = (Boolean) map.get(MessageConfig.KEY_BADGE);
            }
            if (map.containsKey(MessageConfig.KEY_PIN)) {
                this.messageConfig.pinEnabled = (Boolean) map.get(MessageConfig.KEY_PIN);
            }
            if (map.containsKey(MessageConfig.KEY_MUTE)) {
                this.messageConfig.muteEnabled = (Boolean) map.get(MessageConfig.KEY_MUTE);
            }
        }
    }

    /**
     * Writes this object to an in-memory byte stream and reads it back, giving a copy that shares
     * no mutable state with the original. Any failure, such as a non-serializable field value, is
     * logged and yields null, so callers must handle null.
     */
    public ChatMessage deepClone() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new ObjectOutputStream(out).writeObject(this);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            return (ChatMessage) new ObjectInputStream(in).readObject();
        } catch (Exception e) {
            Logger.error("IMMessage", "deep clone error, e=" + e.getMessage(), e);
            return null;
        }
    }

    public void setDownloaded(boolean isDownloaded) {
        this.downloaded = isDownloaded;
    }

    /**
     * Keeps the JSON and the parsed ExtraInfo in step; setExtraInfo performs the reverse
     * conversion.
     */
    public void setExtraInfoJson(String json) {
        this.extraInfoJson = json;
        this.extraInfo = AttachmentParser.parseExtraInfo(json);
    }

    @Override
    public void setSendResult(SendResult sendResult) {
        this.sendResult = sendResult;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getTeamInfoJson() {
        return teamInfoJson;
    }

    public String getExtension() {
        return extension;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    void markFlagged() {
        setFlagged(true);
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setMetadataMap(Map<String, Object> metadata) {
        // Only the JSON form is kept; getMetadataMap parses it back on each read.
        this.metadata = AttachmentParser.toJson(metadata);
    }

    @Override
    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    @Override
    public void setRemoteExtensionMap(Map<String, Object> remoteExtension) {
        this.remoteExtension = AttachmentParser.toJson(remoteExtension);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * With {@code preferAttachment} set, the attachment object is serialized when present;
     * otherwise the stored JSON is returned, falling back to the attachment.
     */
    public String getAttachmentJson(boolean preferAttachment) {
        if (preferAttachment) {
            Attachment current = this.attachment;
            if (current != null) {
                return current.toJson(true);
            }
        }
        // Example: with preferAttachment false and no stored JSON, a set attachment gives
        // attachment.toJson(false). If JSON is stored, it is returned even when a different
        // attachment was set later through setAttachment.
        String json = this.attachmentJson;
        if (json == null) {
            Attachment current = this.attachment;
            if (current == null) {
                json = null;
            } else {
                json = current.toJson(false);
            }
        }
        return json;
    }

    @Override
    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    @Override
    public void setAsyncRead(boolean asyncRead) {
        this.asyncRead = asyncRead;
    }

    public String getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setEnabledPending(boolean enabledPending) {
        this.enabledPending = enabledPending;
    }

    @Override
    public void setTransferStatus(TransferStatus transferStatus) {
        this.transferStatus = transferStatus;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Compares the server ids when both messages have a positive msgId, otherwise compares uuids;
     * TextUtils.equals treats two null uuids as equal. Example: ids 5 and -1 fall through to the
     * uuid test.
     */
    @Override
    public boolean matches(app.im.message.ChatMessage message) {
        if (message != null) {
            // Casts the argument to this class to read its msgId.
            long oid = ((ChatMessage) message).getMsgId();
            if (this.msgId > 0 && oid > 0) {
                return this.msgId == oid;
            } else {
                return TextUtils.equals(this.uuid, message.getUuid());
            }
        }
        return false;
    }

    @Override
    public void setExtensionMap(Map<String, Object> extension) {
        this.extension = AttachmentParser.toJson(extension);
    }

    @Override
    public void setMessageConfig(MessageConfig messageConfig) {
        this.messageConfig = messageConfig;
        if (messageConfig != null) {
            // only disabled options are stored
            Map<String, Object> map = new HashMap<>();
            if (!messageConfig.pushEnabled) {
                map.put(MessageConfig.KEY_PUSH, messageConfig.pushEnabled);
            }

            if (!messageConfig.roamingEnabled) {
                map.put(MessageConfig.KEY_ROAMING, messageConfig.roamingEnabled);
            }

            if (!messageConfig.historyEnabled) {
                map.put(MessageConfig.KEY_HISTORY, messageConfig.historyEnabled);
            }

            if (!messageConfig.cloudEnabled) {
                map.put(MessageConfig.KEY_CLOUD, messageConfig.cloudEnabled);
            }

            if (!messageConfig.syncEnabled) {
                map.put(MessageConfig.KEY_SYNC, messageConfig.syncEnabled);
            }

            if (!messageConfig.badgeEnabled) {
                map.put(MessageConfig.KEY_BADGE, messageConfig.badgeEnabled);
            }

            if (!messageConfig.pinEnabled) {
                map.put(MessageConfig.KEY_PIN, messageConfig.pinEnabled);
            }

            if (!messageConfig.muteEnabled) {
                map.put(MessageConfig.KEY_MUTE, messageConfig.muteEnabled);
            }
            String json = AttachmentParser.toJson(map);
            // A null result from toJson is stored as an empty string, so configJson is never null
            // after this call.
            this.configJson = json == null ? "" : json;
        } else {
            this.configJson = "";
        }
    }

    public String getMetadata() {
        return metadata;
    }

    /**
     * Has an effect only when sessionType is already Team; in any other case both the object and
     * its JSON stay as they were, so setSessionType must come first.
     */
    @Override
    public void setGroupInfo(GroupInfo groupInfo) {
        if (this.sessionType == SessionType.Team) {
            this.groupInfo = groupInfo;
            if (groupInfo != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("k_p1", groupInfo.isJoinable());
                map.put("k_p2", groupInfo.getName());
                // Members are nested as their own JSON string under this key, which
                // setTeamInfoJson parses back with parseMembers.
                map.put("k_p3", AttachmentParser.membersToJson(groupInfo.getMembers()));
                String json = AttachmentParser.toJson(map);
                this.teamInfoJson = json == null ? "" : json;
            } else {
                this.teamInfoJson = "";
            }
        }
    }

    @Override
    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
        this.extraInfoJson = AttachmentParser.extraInfoToJson(extraInfo);
    }

    @Override
    public void setForceUpload(boolean forceUpload) {
        // Applies only when the current attachment is a FileAttachment, so it must be set before
        // this call; any other attachment, or none, makes this a no-op.
        if (this.attachment instanceof FileAttachment) {
            ((FileAttachment) this.attachment).setForceUpload(forceUpload);
        }
    }

    @Override
    public void setChecked(Boolean isChecked) {
        this.checked = isChecked;
    }
}
