/*
 * Read-only record of one published event, returned in lists by EventSubscribeService.getEvents;
 * it has getters but no setters, so values come only through its protected fields.
 */
package im.event.model;

/**
 * 事件发布记录
 */
public class EventRecord {

    /**
     * 事件类型
     */
    protected int eventType;

    /**
     * 扩展消息体
     */
    protected String message;

    /**
     * 操作时间
     */
    protected long timestamp;

    /**
     * 序列号
     */
    protected long sequence;

    public int getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSequence() {
        return sequence;
    }
}
