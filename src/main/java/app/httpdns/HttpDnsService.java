/*
 * A lazily created singleton that ties configuration, network changes and query results to
 * DnsCache, HostQueue and DnsQueryManager. init stores the application context and config,
 * registers a NetworkMonitor, and then either refreshes at once or schedules a refresh; both paths
 * derive a new sessionId from an MD5 of the clock offset plus the current time. onQueryResult
 * queries a batch of hosts and discards it if the session has changed. Otherwise it parses the
 * records, caches and probes valid ones off-thread, prepares and caches the rest, and reports to
 * the callback. onNetworkChanged records the previous type, resets probes, queue and overrides,
 * lets start run again and schedules a delayed refresh.
 */
package app.httpdns;

import android.content.Context;
import android.text.TextUtils;

import app.httpdns.callback.ResolveCallback;
import app.httpdns.log.DnsLogger;
import app.httpdns.model.DnsRecord;
import app.httpdns.model.DnsResponse;
import app.httpdns.queue.DnsQueryManager;
import app.httpdns.queue.HostQueue;
import app.httpdns.digest.ClockOffset;
import app.net.digest.Md5Util;
import app.httpdns.digest.NetworkMonitor;
import app.net.digest.NetworkTypeHelper;
import app.net.probe.ProbeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提供外部调用统一操作入口
 */
public class HttpDnsService {
    // 标识服务单例服务
    private static HttpDnsService instance;
    /**
     * Set by start and cleared by onNetworkChanged; while it is true, start returns at once, so
     * hosts are queued once per network type.
     */
    private static boolean inProgress;
    /**
     * Stays true until the first non-empty network type arrives, and that first call only records
     * the type.
     */
    private static boolean firstRun = true;
    /**
     * Network type in force before the latest switch; start passes it to collectHosts so that
     * hosts cached under it are queued again.
     */
    private String previousNetworkType = "";

    private HttpDnsConfig config;
    private Context appContext;
    /**
     * Tags each refresh; onQueryResult compares the batch's session against this value.
     */
    private String sessionId = "";
    private ResolveCallback callback;
    private String networkType = "";
    private NetworkMonitor networkMonitor;

    private HttpDnsService() {

    }

    /**
     * Caches a new DnsRecord built from the argument rather than the argument itself; DnsCache.put
     * still drops it if its network type is not the current one.
     */
    private void cacheRecord(DnsRecord record) {
        if (record == null || TextUtils.isEmpty(record.getHost())) {
            return;
        }

        // 冗余一个记录进行缓存
        DnsRecord clone = new DnsRecord(record);
        DnsCache.put(clone.getHost(), clone);
    }

    /**
     * Skipped on 2G or an unknown network; unlike scheduleRefresh, it calls refresh on the calling
     * thread with no delay.
     */
    private void refreshSession() {
        if (NetworkTypeHelper.is2GOrUnknown()) {
            return;
        }

        // 生成新的web-session-id
        sessionId = Md5Util.md5(ClockOffset.getOffset() + System.currentTimeMillis());
        // 刷新hosts的dns解析
        DnsQueryManager.getInstance().refresh(callback, sessionId);
    }

    private void prepareRecord(DnsRecord record) {
        if (record == null || TextUtils.isEmpty(record.getHost())) {
            return;
        }

        // Mode 1 selects the IPv4 list and mode 2 the IPv6 list; mode 3 calls both prioritize
        // methods; any other mode leaves the selection unchanged.
        switch (DnsQueryManager.getInstance().getMode()) {
            case 1:
                record.setSelected(record.getIpv4s());
                break;

            case 2:
                record.setSelected(record.getIpv6s());
                break;

            case 3:
                // 双栈优先
                if (TextUtils.equals(record.getIpType(), "ipv6")) {
                    record.prioritizeIpv6();
                    record.prioritizeIpv4();
                } else {
                    record.prioritizeIpv4();
                    record.prioritizeIpv6();
                }
                break;
        }

        // The record is marked stale before it is cached.
        record.setStale(true);
        cacheRecord(record);
    }

    /**
     * 持有全局单例实例
     *
     * @return 实例
     */
    public static HttpDnsService getInstance() {
        // The second null check inside the class lock stops two threads that both passed the first
        // check from each creating an instance.
        if (instance == null) {
            synchronized (HttpDnsService.class) {
                if (instance == null) {
                    instance = new HttpDnsService();
                }
            }
        }
        return instance;
    }

    /**
     * 方便启动单例，防止重复操作
     */
    public void start() {
        if (inProgress) {
            return;
        }

        // 排队执行
        inProgress = true;

        // Queues hosts from the previous and current network types plus the secondary list, then
        // flushes the queue.
        List<String> hosts = DnsCache.collectHosts(previousNetworkType);
        HostQueue.getInstance().add(hosts);
        HostQueue.getInstance().flush();
    }

    public String getSessionId() {
        return sessionId;
    }

    public Context getContext() {
        return appContext;
    }

    public void onNetworkChanged() {
        // 检测当前网络类型
        String currentNetworkType = NetworkTypeHelper.getNetworkType();
        // An empty type, or one equal to the last seen type, is treated as no change.
        if (TextUtils.isEmpty(currentNetworkType) || currentNetworkType.equals(networkType)) {
            // no change !
            return;
        }

        // 第一次不需要做任何操作
        if (firstRun) {
            // The first real network type is only recorded; no reset or refresh follows.
            firstRun = false;
            networkType = currentNetworkType;
            return;
        }

        DnsLogger.log("networkType : " + currentNetworkType + "  preNetworkType : " + networkType);

        // 更新最近网络类型
        previousNetworkType = networkType;
        networkType = currentNetworkType;

        // 网络切换，需要重置预解析域名
        refreshHost(previousNetworkType);

        // 队列信息重置
        HostQueue.getInstance().reset();

        // 解析信息重置
        inProgress = false;
        // After this, pickOverride returns null until new overrides are set.
        DnsCache.resetOverrides();

        // 刷新dns解析, 稍微延迟执行
        scheduleRefresh(500);
    }

    /**
     * 初始化httpdns
     *
     * @param context    应用上下文
     * @param immediate  是否立刻解析
     */
    public void init(Context context, boolean immediate) {
        // Uses the default config.
        init(context, HttpDnsConfig.Builder.create(), immediate);
    }

    /**
     * 初始化httpdns
     *
     * @param context    上下文
     * @param newConfig  新配置信息
     * @param immediate  是否立刻解析
     */
    public void init(Context context, HttpDnsConfig newConfig, boolean immediate) {
        if (context == null) {
            return;
        }

        // Keeps the application context rather than the caller's context; the monitor below is
        // still registered with the context that was passed in.
        appContext = context.getApplicationContext();
        if (newConfig != null) {
            config = newConfig;
        } else {
            // A null config falls back to the defaults.
            config = HttpDnsConfig.Builder.create();
        }

        // 监听网络
        networkMonitor = new NetworkMonitor();
        networkMonitor.register(context);

        // If immediate, the refresh runs on the calling thread; otherwise scheduleRefresh(0) runs
        // it from a pool thread through a timer.
        if (immediate) {
            refreshSession();
        } else {
            scheduleRefresh(0);
        }
    }

    /**
     * 设置结果回调
     *
     * @param callback 结果回调
     */
    public void setCallback(ResolveCallback callback) {
        // A null callback is ignored, so any earlier callback stays in place.
        if (callback != null) {
            this.callback = callback;
        }
    }

    public HttpDnsConfig getConfig() {
        // Creates the default config on demand, so DnsCache can read host lists even before init
        // has run.
        if (config == null) {
            config = HttpDnsConfig.Builder.create();
        }
        return config;
    }

    /**
     * session is the sessionId that was current when this batch was queued.
     */
    public void onQueryResult(List<String> hosts, String session) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }

        // 解析结果
        DnsResponse response = DnsQueryManager.getInstance().query(hosts, callback);

        // 当前会话结果返回时如果会话ID 发生变更，则丢弃
        if (!TextUtils.equals(sessionId, session)) {
            // A session mismatch means a newer refresh has started, so the hosts are handed back
            // through retry and the response is ignored.
            DnsLogger.log("HttpDns /d：" + " session has changed!");
            HostQueue.getInstance().retry(hosts);
            return;
        }

        if (response == null) {
            HostQueue.getInstance().retry(hosts);
            return;
        }

        // 解析有效性
        String result = response.getBody();
        DnsLogger.log("HttpDns /d response: " + " " + result);
        // A body that yields no records is treated like a failed response: the hosts go back
        // through retry and no callback runs.
        List<DnsRecord> records = DnsRecord.parseList(result);
        Map<String, List<String>> ips = new HashMap<>(8);
        if (records == null || records.isEmpty()) {
            HostQueue.getInstance().retry(hosts);
            return;
        }
        for (final DnsRecord record : records) {
            if (record == null) {
                continue;
            }

            // 过滤无效数据
            if (countIps(record) == 0) {
                // A record with no usable IPs for the current mode removes the host from the
                // current network type's cache.
                DnsCache.remove(record.getHost());
                continue;
            }

            // ip探测属于耗时操作,不应该阻塞当前线程
            if (record.isValid()) {
                // Valid records are cached and then probed on a pool thread; other records are
                // prepared and cached on this thread.
                TaskExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                cacheRecord(record);
                                ProbeManager.getInstance().probe(record);
                            }
                        });
            } else {
                prepareRecord(record);
            }

            // Selected IPs are read right away, so for a valid record this can run before its pool
            // task has cached or probed it.
            ips.put(record.getHost(), record.getSelectedIps());
        }

        // 更新请求队列hosts解析情况
        HostQueue.getInstance().retry(hosts);

        // 解析结果回调
        if (callback != null) {
            // The hosts list is sent as its toString form, for example "[a.com, b.com]".
            callback.onResolved(response.getCost(), hosts.toString(), response.getCode(), result, ips);
        }
    }

    /**
     * Counts the IPs the current mode uses. A record with 2 IPv4 and 1 IPv6 address counts 2 in
     * mode 1, 1 in mode 2 and 3 in mode 3, while any other mode gives 0, so the record is removed.
     */
    private int countIps(DnsRecord record) {
        int count = 0;
        int ipv4Count = record.getIpv4s() == null ? 0 : record.getIpv4s().size();
        int ipv6Count = record.getIpv6s() == null ? 0 : record.getIpv6s().size();
        int mode = DnsQueryManager.getInstance().getMode();
        switch (mode) {
            case 1:
                count = ipv4Count;
                break;
            case 2:
                count = ipv6Count;
                break;
            case 3:
                count = ipv4Count + ipv6Count;
                break;
        }
        return count;
    }

    /**
     * Skipped on 2G or an unknown network; otherwise a new sessionId is made first, so batches
     * tagged with the old id fail the session check in onQueryResult.
     */
    private void scheduleRefresh(long delayedMills) {
        if (NetworkTypeHelper.is2GOrUnknown()) {
            // 在无网络或者2G网络的情况下，放弃更新
            return;
        }

        // 生成新的web-session-id,避免旧队列结果污染新队列
        sessionId = Md5Util.md5(ClockOffset.getOffset() + System.currentTimeMillis());

        // 利用定时器执行指定操作
        TaskExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Each call creates a one-shot Timer on a pool thread; after the delay it
                        // refreshes using the sessionId read at that moment, then cancels the
                        // timer so the timer's thread ends.
                        Timer timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        DnsQueryManager.getInstance().refresh(callback, sessionId);
                                        timer.cancel();

                                    }
                                }, delayedMills);
                    }
                });
    }

    private void refreshHost(String oldNetworkType) {
        if (firstRun) {
            return;
        }
        // Resets the probe state kept for the network type that was just left.
        ProbeManager.getInstance().reset(oldNetworkType);
    }
}
