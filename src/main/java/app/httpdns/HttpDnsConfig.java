/*
 * Holds HttpDns settings that are created only through the nested Builder, whose private
 * constructor copies each builder field once. The Builder starts with a 12-second timeout, a ttl
 * of -2, empty primary and secondary host lists, persistence and verbose logging off, and no
 * region or reporter. create returns an object with those defaults, and HttpDnsService falls back
 * to it whenever no config is supplied.
 */
package app.httpdns;

import app.httpdns.config.ConfigReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * HttpDns配置参数
 */
public class HttpDnsConfig {
    // ttl配置,-2作为默认配置
    private long ttl;
    // 不走http-dns解析的域名
    private List<String> primaryHosts;
    // 始终需要解析的备选域名
    private List<String> secondaryHosts;
    // 超时设置
    private int timeoutMs;
    private ConfigReporter reporter;
    private boolean verbose;
    // 区域
    private String region;
    private boolean persistent;

    public long getTtl() {
        return ttl;
    }

    public List<String> getPrimaryHosts() {
        return primaryHosts;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public List<String> getSecondaryHosts() {
        return secondaryHosts;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public ConfigReporter getReporter() {
        return reporter;
    }

    /**
     * The host lists are assigned by reference, so the config and its builder share the same list
     * objects.
     */
    private HttpDnsConfig(Builder builder) {
        ttl = builder.ttl;
        primaryHosts = builder.primaryHosts;
        secondaryHosts = builder.secondaryHosts;
        timeoutMs = builder.timeoutMs;
        reporter = builder.reporter;
        verbose = builder.verbose;
        region = builder.region;
        persistent = builder.persistent;
    }

    /**
     * 配置参数设置，提供默认参数
     */
    public static class Builder {
        // 请求超时
        private int timeoutMs = 12 * 1000;
        // -2 时长缺省
        private long ttl = -2L;
        // 默认域名
        private List<String> primaryHosts = new ArrayList<>(8);
        // 默认备选域名
        private List<String> secondaryHosts = new ArrayList<>(8);
        /**
         * Has no getter; it is stored only.
         */
        private boolean verbose = false;
        private boolean persistent = false;
        // 区域
        private String region;
        private ConfigReporter reporter;

        /**
         * 创建默认配置的HttpDnsConfig对象
         *
         * @return 配置参数
         */
        public static HttpDnsConfig create() {
            // Builds from a fresh Builder, so every field keeps its default.
            return new Builder().build();
        }

        /**
         * Each call returns a new config object.
         */
        public HttpDnsConfig build() {
            return new HttpDnsConfig(this);
        }
    }

}
