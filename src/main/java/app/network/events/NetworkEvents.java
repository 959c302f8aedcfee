package app.network.events;

/**
 * 网络事件
 */
public interface NetworkEvents {
    /**
     * Only names the events; the code that raises or handles them lies elsewhere, so a new
     * constant does nothing until a handler handles it.
     */
    enum  NetworkEvent{
        CONN_ESTABLISHED,   // 连接已建立
        CONN_BROKEN,        // 连接已断开
        KEEP_ALIVE_TIMEOUT, // 保活心跳超时
        NETWORK_UNAVAILABLE,// 网络不可用
        NETWORK_AVAILABLE,  // 网络可用
        NETWORK_CHANGE,     // 网络状态改变
        BACKGROUND_DATA_OFF,// 后台数据关闭
        BACKGROUND_DATA_ON; // 后台数据打开
    }
}
