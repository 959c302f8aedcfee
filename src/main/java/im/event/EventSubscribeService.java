package im.event;

import com.chat.sdk.im.ApiRequest;
import im.event.model.EventInfo;
import im.event.model.EventRecord;
import im.event.model.SubscribeRequest;

import com.netease.nimlib.apt.annotation.NIMService;

import java.util.List;

/**
 * 事件订阅服务
 */
@NIMService("事件订阅服务")
public interface EventSubscribeService {

    /**
     * 查询指定事件信息
     */
    ApiRequest<EventInfo> queryEvent(EventInfo queryInfo);

    /**
     * 订阅事件
     */
    ApiRequest<Void> subscribe(SubscribeRequest request);

    /**
     * 查询已订阅的事件
     */
    ApiRequest<List<String>> getSubscribed(SubscribeRequest request);

    /**
     * 查询未订阅的事件
     */
    ApiRequest<List<String>> getUnsubscribed(SubscribeRequest request);

    /**
     * 查询最近发出事件
     */
    ApiRequest<List<EventRecord>> getEvents(SubscribeRequest request);
}
