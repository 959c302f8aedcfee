/*
 * Keeps resolved DNS records in a static two-level map, keyed first by network type and then by
 * host. It also holds fixed fallback endpoint lists, built once in the static initializer, and
 * replaceable override lists for IPv4 and IPv6. put stores a record only when the record's network
 * type equals the current one, and remove and getCachedHosts also act on the current network type
 * only. collectHosts merges the configured secondary hosts with hosts cached under the previous
 * and current network types, then drops hosts in the primary list. The pickers return one random
 * fallback IP, ip:port address or override address, and use the first fixed entry when a list is
 * empty.
 */
package app.httpdns;

import android.text.TextUtils;

import app.httpdns.model.DnsRecord;
import app.httpdns.model.HostEndpoint;
import app.net.digest.NetworkTypeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 解析缓存结果
 */
public class DnsCache implements FallbackHosts {
    // 缓存容器, 按网络类型分组
    private static final Map<String, Map<String, DnsRecord>> records = new HashMap<>(8);
    /**
     * Fallback endpoints built from FallbackHosts in the static initializer; in this class they
     * are only ever added to there.
     */
    private static final List<HostEndpoint> ipv4Endpoints = new ArrayList<>(8);
    private static final List<HostEndpoint> ipv6Endpoints = new ArrayList<>(8);
    /**
     * Override endpoints set at runtime; pickOverride returns null while the matching list is
     * empty.
     */
    private static final List<HostEndpoint> ipv4Overrides = new ArrayList<>(8);
    private static final List<HostEndpoint> ipv6Overrides = new ArrayList<>(8);

    /**
     * Returns a value in [0, bound). Every caller checks for size 0 first, because nextInt throws
     * IllegalArgumentException for a bound of zero.
     */
    private static synchronized int randomIndex(int bound) {
        return new Random().nextInt(bound);
    }

    public static synchronized String pickIp(boolean ipv6) {
        return ipv6 ? pickIpv6() : pickIpv4();
    }

    /**
     * 解析缓存
     *
     * @param lastNetworkType 上一个网络类型
     * @return 需要解析的域名列表
     */
    public static synchronized List<String> collectHosts(String lastNetworkType) {
        // A set removes duplicates. For example, secondary [a, b], last {b, c} and now {c, d}
        // merge to {a, b, c, d}, and the returned list has no fixed order.
        Set<String> hosts = new HashSet<>();
        Map<String, Map<String, DnsRecord>> maps = getRecords();
        // Secondary hosts are always queued, even when nothing is cached for either network type.
        List<String> defaultHosts = HttpDnsService.getInstance().getConfig().getSecondaryHosts();
        if (defaultHosts != null && !defaultHosts.isEmpty()) {
            hosts.addAll(defaultHosts);
        }
        if (maps != null && !maps.isEmpty()) {
            // The previous type's hosts are included so that names resolved on the old network are
            // resolved again on the new one.
            Map<String, DnsRecord> lastMap = maps.get(lastNetworkType);
            Map<String, DnsRecord> nowMap = maps.get(NetworkTypeHelper.getNetworkType());
            if (lastMap != null && !lastMap.isEmpty()) {
                hosts.addAll(lastMap.keySet());
            }
            if (nowMap != null && !nowMap.isEmpty()) {
                hosts.addAll(nowMap.keySet());
            }
        }

        // Hosts in the config's primary list are dropped; in the example above, a primary list
        // holding d leaves [a, b, c].
        Iterator<String> iterator = hosts.iterator();
        while (iterator.hasNext()) {
            if (isExcluded(iterator.next())) {
                iterator.remove();
            }
        }

        return new ArrayList<>(hosts);
    }

    static {
        // Runs once at class load, so the fallback lists are filled before any picker runs.
        initIpv4Endpoints();
        initIpv6Endpoints();
    }

    public static synchronized void setIpv4Overrides(List<HostEndpoint> overrides) {
        // A null or empty argument leaves the current overrides in place; only the clear methods
        // and resetOverrides empty the list.
        if (overrides != null && overrides.size() > 0) {
            ipv4Overrides.clear();
            ipv4Overrides.addAll(overrides);
        }
    }

    public static synchronized void setIpv6Overrides(List<HostEndpoint> overrides) {
        if (overrides != null && overrides.size() > 0) {
            ipv6Overrides.clear();
            ipv6Overrides.addAll(overrides);
        }
    }

    public static synchronized void resetOverrides() {
        clearIpv4Overrides();
        clearIpv6Overrides();
    }

    /**
     * 排除无需通过http-dns解析的域名
     *
     * @param host 域名
     * @return 是否排除通过http-dns解析
     */
    public static boolean isExcluded(String host) {
        // Not synchronized; it only reads the current config's primary list, and a null list
        // excludes nothing.
        List<String> excludeHosts = HttpDnsService.getInstance().getConfig().getPrimaryHosts();
        return excludeHosts != null && excludeHosts.contains(host);
    }

    /**
     * Ignores an empty host or a null record.
     */
    public static synchronized void put(String host, DnsRecord record) {
        if (!(TextUtils.isEmpty(host) || record == null)) {
            // 当前网络类型
            String networkType = NetworkTypeHelper.getNetworkType();

            // 当发生网络切换时需要忽略部分结果更新
            if (!TextUtils.equals(record.getNetworkType(), networkType)) {
                // A result carrying another network type, such as one fetched before a network
                // switch, is dropped rather than filed under the new type.
                return;
            }

            Map<String, DnsRecord> map = records.get(networkType);
            if (map == null) {
                // The per-type map is created on first use and stays in the outer map afterwards.
                map = new ConcurrentHashMap<>();
                DnsCache.records.put(networkType, map);
            }

            // The new record replaces any earlier one for the host.
            map.remove(host);
            map.put(host, record);
        }
    }

    public static synchronized String pickOverride(boolean ipv6) {
        List<HostEndpoint> overrides = ipv6 ? ipv6Overrides : ipv4Overrides;
        int size = overrides.size();
        if (size == 0) {
            return null;
        }
        // Each call picks one override at random, so repeated calls can spread across entries.
        HostEndpoint endpoint = overrides.get(randomIndex(size));
        // Returns the endpoint's address in the chosen family's form, or null for a null entry.
        return endpoint == null ? null : endpoint.getAddress(ipv6);
    }

    public static synchronized void clearIpv4Overrides() {
        ipv4Overrides.clear();
    }

    /**
     * Acts only on the current network type's map; entries under other types stay.
     */
    public static synchronized void remove(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // 当前网络类型
        String networkType = NetworkTypeHelper.getNetworkType();
        Map<String, DnsRecord> map = records.get(networkType);
        if (map == null) {
            return;
        }

        map.remove(host);
    }

    public static synchronized String pickAddress(boolean ipv6) {
        return ipv6 ? pickIpv6Address() : pickIpv4Address();
    }

    /**
     * Marks records stale without removing them; an unknown or empty network type is a no-op.
     */
    public static synchronized void expire(String networkType) {
        Map<String, DnsRecord> map = records.get(networkType);
        if (map == null || map.isEmpty()) {
            return;
        }

        for (DnsRecord record : map.values()) {
            if (record != null) {
                record.setStale(true);
            }
        }
    }

    /**
     * Returns the live map itself without locking, so callers see and share later changes.
     */
    public static Map<String, Map<String, DnsRecord>> getRecords() {
        return records;
    }

    /**
     * Synchronized like put, since the outer map of network types is a plain HashMap.
     * It returns null rather than an empty list when nothing is cached for the current network
     * type.
     */
    public static synchronized List<String> getCachedHosts() {
        String networkType = NetworkTypeHelper.getNetworkType();
        Map<String, DnsRecord> map = getRecords().get(networkType);
        if (map == null || map.size() == 0) {
            return null;
        }

        List<String> hosts = new ArrayList<>(map.size());
        for (String k : map.keySet()) {
            DnsRecord v = map.get(k);
            // Only records reporting isAvailable are listed, so the result can be empty while the
            // map is not; the name comes from the record's getHost, not from the map key.
            if (v != null && v.isAvailable()) {
                hosts.add(v.getHost());
            }
        }

        return hosts;
    }

    public static synchronized void clearIpv6Overrides() {
        ipv6Overrides.clear();
    }

    private static void initIpv4Endpoints() {
        for (int index = 0, size = IPV4_IPS.length; index < size; index++) {
            // Each fixed IP is paired with port "443".
            ipv4Endpoints.add(new HostEndpoint(IPV4_IPS[index], "443"));
        }
    }

    private static void initIpv6Endpoints() {
        for (int index = 0, size = IPV6_IPS.length; index < size; index++) {
            ipv6Endpoints.add(new HostEndpoint(IPV6_IPS[index], "443"));
        }
    }

    private static String pickIpv4() {
        int size = ipv4Endpoints.size();
        if (size == 0) {
            // An empty list or a null entry falls back to the first fixed IPv4 address, so the
            // result is never null.
            return IPV4_IPS[0];
        }
        int idx = randomIndex(size);
        HostEndpoint item = ipv4Endpoints.get(idx);
        if (item == null) {
            return IPV4_IPS[0];
        }
        return item.getIp();
    }

    private static String pickIpv6() {
        int size = ipv6Endpoints.size();
        if (size == 0) {
            return IPV6_IPS[0];
        }
        int idx = randomIndex(size);
        HostEndpoint item = ipv6Endpoints.get(idx);
        if (item == null) {
            return IPV6_IPS[0];
        }
        return item.getIp();
    }

    private static String pickIpv4Address() {
        int size = ipv4Endpoints.size();
        if (size == 0) {
            // The fallback is built by hand in ip:port form, for example the first IPv4 entry
            // followed by ":443".
            return IPV4_IPS[0] + ":443";
        }
        int idx = randomIndex(size);
        HostEndpoint item = ipv4Endpoints.get(idx);
        if (item == null) {
            return IPV4_IPS[0] + ":443";
        }
        return item.getAddress(false);
    }

    private static String pickIpv6Address() {
        int size = ipv6Endpoints.size();
        if (size == 0) {
            // The IPv6 literal is bracketed before the port, giving "[" + first entry + "]:443".
            return "[" + IPV6_IPS[0] + "]:443";
        }
        int idx = randomIndex(size);
        HostEndpoint item = ipv6Endpoints.get(idx);
        if (item == null) {
            return "[" + IPV6_IPS[0] + "]:443";
        }
        return item.getAddress(true);
    }
}
