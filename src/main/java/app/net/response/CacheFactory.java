/*
 * Builds a BaseFactory on the non-persisting factory returned by select(false), with the given
 * transport and queue.
 */
package app.net.response;

import chat.sdk.core.network.channel.Transport;

/**
 * 命令请求处理
 */
public class CacheFactory extends BaseFactory {

    public CacheFactory(Transport transport, TaskQueue queue) {
        super(ResponseFactory.select(false), transport, queue);
    }
}
