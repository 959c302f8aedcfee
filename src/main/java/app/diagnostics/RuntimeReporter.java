/*
 * Sends runtime diagnostic reports through ReportClient: packet decode errors, plus heartbeat,
 * login and connect timeouts for the im channel or a chat room. Each report method builds a map
 * from commonParams, adds an event name and its own keys, then hands the map to sendReport.
 * sendReport checks network availability and logs the outcome from the asynchronous callback. One
 * lazily created instance initialises ReportClient in its constructor. Each report method returns
 * early when the process name tag is empty, and timeout reports are dropped when the server
 * address is empty.
 */
package app.diagnostics;

import android.text.TextUtils;

import app.diagnostics.log.Logger;
import app.diagnostics.net.link.server.ServerConfig;
import app.diagnostics.plugin.service.ChatRoomService;
import app.diagnostics.plugin.service.ServiceLocator;
import app.diagnostics.stats.upload.http.ReportClient;
import app.diagnostics.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * NIM 运行时一些重要的点上报
 */
public class RuntimeReporter {
    /**
     * The process name, read once per instance and passed as the tag of every ReportClient
     * request.
     */
    private final String reportTag = AppInfoProvider.getProcessName();
    /**
     * False when the process name is null or empty; every report method then does nothing.
     */
    private final boolean enabled = !TextUtils.isEmpty(reportTag);

    /**
     * 获取单例
     *
     * @return RuntimeReporter
     */
    public static RuntimeReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 通道数据解析异常上报
     *
     * @param sid sid
     * @param cid cid
     * @param desc 描述
     */
    public void reportPacketError(int sid, int cid, String desc) {
        if (!enabled) {
            return;
        }

        Map<String, String> map = commonParams();

        map.put("event", "packet_error");

        // Zero ids and an empty description are left out, so reportPacketError(0, 5, "") sends
        // only the common keys, event and cid=5.
        if (sid != 0) {
            map.put("sid", String.valueOf(sid));
        }

        if (cid != 0) {
            map.put("cid", String.valueOf(cid));
        }

        if (!TextUtils.isEmpty(desc)) {
            map.put("desc", desc);
        }

        sendReport(map, " connection decode error");
    }

    /**
     * 上报im通道心跳超时
     */
    public void reportImHeartbeatTimeout() {
        if (!enabled) {
            return;
        }

        reportHeartbeatTimeout("im", ServerConfig.getInstance().getServerAddress(), null);
    }

    /**
     * 上报im通道登录超时
     */
    public void reportImLoginTimeout() {
        if (!enabled) {
            return;
        }

        reportLoginTimeout("im", ServerConfig.getInstance().getServerAddress(), null);
    }

    /**
     * The holder class creates INSTANCE on the first getInstance call, and class initialisation
     * makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final RuntimeReporter INSTANCE = new RuntimeReporter();
    }

    /**
     * Runs once, so ReportClient is initialised with the context before any report can be sent.
     */
    private RuntimeReporter() {
        ReportClient.getInstance().init(MsgSchema.getContext());
    }

    /**
     * 上报心跳超时
     *
     * @param server 服务器地址
     */
    private void reportHeartbeatTimeout(String type, String server, String room) {
        if (!enabled) {
            return;
        }

        // An empty or null address means there is nothing useful to report, so the event is
        // dropped silently.
        if (TextUtils.isEmpty(server)) {
            return;
        }

        Map<String, String> map = commonParams();

        map.put("event", "ping_timeout");
        map.put("type", type);
        map.put("server", server);

        if (!TextUtils.isEmpty(room)) {
            map.put("room", room);
        }

        sendReport(map, type + " heart beat timeout");
    }

    /**
     * 上报登录超时
     *
     * @param server 服务器地址
     */
    private void reportLoginTimeout(String type, String server, String room) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(server)) {
            return;
        }

        Map<String, String> map = commonParams();

        map.put("event", "login_timeout");
        map.put("type", type);
        map.put("server", server);

        if (!TextUtils.isEmpty(room)) {
            map.put("room", room);
        }

        sendReport(map, type + " login timeout");
    }

    /**
     * A fresh map on each call keeps event-specific keys from one report out of the next.
     */
    private Map<String, String> commonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", MsgSchema.getAppKey());
        map.put("uid", MsgSchema.getUid());
        map.put("os", "aos");
        map.put("session", MsgSchema.getSession());
        return map;
    }

    // ---------  for chat room client

    /**
     * 聊天室心跳超时
     */
    public void reportChatRoomHeartbeatTimeout(String roomId) {
        if (!enabled) {
            return;
        }

        // The chat room service may be absent from the locator; no report is sent in that case.
        ChatRoomService chatRoomService = ServiceLocator.getInstance().get(ChatRoomService.class);

        if (chatRoomService == null) {
            return;
        }

        // The room's server comes from the chat room service; if it is empty,
        // reportHeartbeatTimeout drops the report.
        String server = chatRoomService.getRoomServer(roomId);

        reportHeartbeatTimeout("chatroom", server, roomId);
    }

    /**
     * 上报im通道连接超时
     */
    public void reportImConnectTimeout() {
        if (!enabled) {
            return;
        }

        reportConnectTimeout("im", ServerConfig.getInstance().getServerAddress(), null);
    }

    /**
     * 上报连接超时
     *
     * @param type 类型
     * @param server  服务器地址
     * @param room 聊天室id
     */
    private void reportConnectTimeout(String type, String server, String room) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(server)) { // 无效的服务器地址
            return;
        }

        Map<String, String> map = commonParams();

        map.put("event", "connect_timeout");
        map.put("type", type);
        map.put("server", server);

        if (!TextUtils.isEmpty(room)) {
            map.put("room", room);
        }

        sendReport(map, type + " connection timeout");
    }

    /**
     * Without a network the report is not queued or retried, only logged as a warning.
     */
    private void sendReport(Map<String, String> map, final String description) { // 发送上报请求
        if (!NetworkUtils.isNetworkAvailable(MsgSchema.getContext())) { // 网络不通
            Logger.warn("unable to report nim runtime exception, as network is unavailable!");
            return;
        }

        ReportClient.getInstance().report(reportTag, map, new ReportClient.ReportCallback() {
            @Override
            public void onResult(String result, int code, Throwable e) {
                // With description "im heart beat timeout", the log reads "report im heart beat
                // timeout success!" on code 200, otherwise "... failed, code=..., e=..." with the
                // exception message or null.
                String prefix = "report " + description + " ";
                if (code == 200) {
                    Logger.info(prefix + "success!");
                } else {
                    Logger.info(prefix + "failed, code=" + code + ", e=" + (e == null ? null : e.getMessage()));
                }
            }
        });
    }
}
