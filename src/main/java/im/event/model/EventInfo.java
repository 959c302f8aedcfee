/*
 * Serializable holder for one subscribed event: its type, status, update time, content, device and
 * signature, plus a map that turns status values into display text. The public constructor fills
 * only type, status and updateTime, so the other fields keep Java defaults (null, 0, false) until
 * code with field access sets them. OnlineStateUtil reads the type, status and content to classify
 * online events.
 */
package im.event.model;

import java.io.Serializable;
import java.util.Map;

public class EventInfo implements Serializable {

    /**
     * 事件名称
     */
    protected String name;

    /**
     * 事件类型标识
     */
    protected int type;

    /**
     * 事件信息
     */
    protected String content;

    /**
     * 事件时间戳
     */
    protected long timestamp;

    /**
     * 操作
     */
    protected int status;

    /**
     * 更新时间
     */
    protected long updateTime;
    /**
     * 扩展内容
     */
    protected String extra;

    /**
     * 数字签名
     */
    protected String signature;

    protected boolean online;

    /**
     * 事件操作设备信息
     */
    protected String deviceName;

    protected int code;

    /**
     * 订阅状态
     */
    protected boolean enabled;

    /**
     * 事件状态文本，key为状态值
     */
    protected Map<Integer, String> statusTexts;

    /**
     * Empty instances can be made only by subclasses or same-package code, which then fill the
     * protected fields directly.
     */
    protected EventInfo() {
    }

    /**
     * Creates an event from its three core values, e.g. new EventInfo(1, 2, t) is a type-1 event
     * with status 2 that OnlineStateUtil reads as Logout.
     */
    public EventInfo(int type, int status, long updateTime) {
        this.type = type;
        this.status = status;
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public int getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * 获取事件状态文本
     */
    public String getStatusText(int status) {
        // Returns null both when no text map was set and when the map has no entry for this
        // status; the int is boxed to an Integer key for the lookup.
        return statusTexts == null ? null : statusTexts.get(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getExtra() {
        return extra;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
