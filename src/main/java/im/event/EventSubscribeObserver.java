/*
 * Callback contract, marked @Transactional, through which subscribed events arrive as an EventInfo
 * list, with a flag for sync delivery.
 */
package im.event;

import com.chat.sdk.im.ResultCallback;
import app.transaction.Transactional;
import im.event.model.EventInfo;

import com.netease.nimlib.apt.annotation.NIMService;

import java.util.List;

@Transactional
@NIMService("事件订阅服务观察者")
public interface EventSubscribeObserver {

    /**
     * 收到订阅的事件
     */
    void onEvents(ResultCallback<List<EventInfo>> callback, boolean isSync);
}
