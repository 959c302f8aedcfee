/*
 * Base type for the handlers that register binds to header keys, each given one packet at a time
 * through handle.
 */
package app.net.response;

import chat.sdk.core.service.packet.Packet;

/**
 * 请求响应处理
 */
public abstract class ResponseHandler {

    public abstract void handle(Packet response);
}
