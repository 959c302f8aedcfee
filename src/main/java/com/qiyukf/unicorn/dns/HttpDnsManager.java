/*
 * Sets up a single shared HTTP DNS client and resolves host names to IP addresses asynchronously.
 * The shared static config is enabled and given an expiry before its options are passed to the
 * client in init. getIpAsync sends a non-empty resolved IP to the caller's Event callback, and
 * reports an empty or null result as an exception.
 */
package com.qiyukf.unicorn.dns;

import android.content.Context;
import android.text.TextUtils;

import sdk.core.base.EnvSwitch;
import sdk.core.base.callback.Event;

import com.qiyukf.unicorn.log.UnicornLogger;
import com.qiyukf.unicorn.httpdns.HttpDnsClient;
import com.qiyukf.unicorn.httpdns.config.CacheSchema.HttpDnsConfig;
import com.qiyukf.unicorn.httpdns.callback.HttpDnsCallback;

import java.util.List;

public class HttpDnsManager {
    private static HttpDnsManager instance;
    /**
     * Public and static, so any code can read or change these settings; startService writes to it
     * just before handing its options to the client.
     */
    public static HttpDnsConfig config = new HttpDnsConfig();

    private HttpDnsManager() {
    }

    /**
     * The enabled flag and expiry are set before getOptions is read, so the client receives them
     * at init.
     */
    private void startService(Context context) {
        config.setEnabled(true);
        config.setExpireTime(86400000L);
        HttpDnsClient.getInstance().init(context, config.getOptions());
        UnicornLogger.log("HttpDnsService", "HttpDnsService is start");
    }

    public void init(Context context) {
        startService(context);
    }

    /**
     * Created lazily on first call; synchronized so that concurrent first calls still share one
     * instance.
     */
    public static synchronized HttpDnsManager getInstance() {
        if (instance == null) {
            instance = new HttpDnsManager();
        }
        return instance;
    }

    public void getIpAsync(final String host, final Event<String> callback) {
        HttpDnsClient.getInstance().getIpAsync(host, new HttpDnsCallback() {
            @Override
            public void onIpResolved(String ip) {
                // A null or empty IP does not reach onSuccess; it falls through to onException
                // with a NullPointerException.
                if (!TextUtils.isEmpty(ip)) {
                    // The prefixed address is only used for logging; the raw ip is delivered
                    String url = ip;
                    if (EnvSwitch.getServerEnv() == 0) {
                        if (!ip.startsWith("https://")) {
                            url = "https://" + ip;
                        }
                    } else if (!ip.startsWith("http://")) {
                        url = "http://" + ip;
                    }
                    callback.onSuccess(ip);
                    UnicornLogger.log("getSingleIpByAsync host success", url);
                    UnicornLogger.log("getSingleIpByAsync host success", host);
                    return;
                }
                callback.onException(new NullPointerException("ip is null"));
            }

            // Multi-address results are ignored, so the callback fires only for a single resolved
            // IP.
            @Override
            public void onIpsResolved(List<String> list) {
            }
        });
    }
}
