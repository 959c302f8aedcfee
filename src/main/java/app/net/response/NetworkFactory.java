/*
 * Response factory for the persisting path. It skips headers that have no registered handler,
 * records allowed responses through ResponseRecorder, and accepts every packet as valid.
 */
package app.net.response;

import chat.sdk.core.AppConfig;
import chat.sdk.core.monitor.ResponseRecorder;
import chat.sdk.core.network.channel.Transport;
import chat.sdk.core.protocol.frame.MessageHeader;
import chat.sdk.core.protocol.frame.task.CallbackInfo;
import chat.sdk.core.service.packet.Packet;

/**
 * 命令请求处理
 */
public class NetworkFactory extends BaseFactory {

    public NetworkFactory(Transport transport, TaskQueue queue) {
        // select(true) yields the DefaultResponseFactory singleton, which the cast in
        // createResponse depends on.
        super(ResponseFactory.select(true), transport, queue);
    }

    @Override
    protected void handleRequest(MessageHeader header, CallbackInfo task, int flags) {
        ResponseHandler handler = factory.getHandler(header);
        // Headers without a handler stop here, so the base request handling never runs for them.
        if (handler == null) {
            return;
        }
        super.handleRequest(header, task, flags);
    }

    @Override
    protected Packet createResponse(MessageHeader header, CallbackInfo task) {
        Packet response = factory.newResponse(header);
        // In debug every response is recorded and isAllowed is not evaluated; otherwise only
        // headers that isAllowed accepts are recorded. The response is returned either way, and it
        // is null when no class is registered.
        if (AppConfig.isDebug() || ((DefaultResponseFactory) factory).isAllowed(header)) {
            //记录响应数据包
            recordResponse(header, task);
        }
        return response;
    }

    @Override
    protected boolean isValid(Packet response) {
        return true;
    }

    private void recordResponse(MessageHeader header, CallbackInfo task) {
        // The record carries the header and task to ResponseRecorder, and extra is set only when
        // the check below holds.
        Packet.Record info = new Packet.Record();
        info.header = header;
        info.info = task;
        if (com.netease.nimlib.ipc.a.b_2.晚(header, task)) {
            info.extra = com.netease.nimlib.ipc.a.b_2.晚晚().晚(header);
        }
        ResponseRecorder.record(info);
    }
}
