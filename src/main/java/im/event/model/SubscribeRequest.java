/*
 * Mutable parameter object passed to the EventSubscribeService subscribe and query calls. Until
 * setters run, eventTypes is null, withDetail is false, and page and since are 0, so callers must
 * set whichever fields a call depends on before passing it in.
 */
package im.event.model;

import java.util.List;

public class SubscribeRequest {
    /**
     * 事件类型
     */
    private List<String> eventTypes;

    /**
     * 是否携带详细信息
     */
    private boolean withDetail;

    /**
     * 页码
     */
    private int page;

    /**
     * 起始时间
     */
    private long since;

    public void setPage(int page) {
        this.page = page;
    }

    public List<String> getEventTypes() {
        return eventTypes;
    }

    public boolean isWithDetail() {
        return withDetail;
    }

    public long getSince() {
        return since;
    }

    public void setSince(long since) {
        this.since = since;
    }

    public void setWithDetail(boolean withDetail) {
        this.withDetail = withDetail;
    }

    public void setEventTypes(List<String> eventTypes) {
        this.eventTypes = eventTypes;
    }

    public int getPage() {
        return page;
    }
}
