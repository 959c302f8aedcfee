/*
 * Decides which IP versions are reachable by sending HTTP GET probes to an IPv4 URL and an IPv6
 * URL, each on its own HandlerThread, and stores the outcome in detectedVersion. detect waits up
 * to 100 ms for both results. If neither succeeded and they did not both fail, it blocks on a
 * semaphore that the callbacks release until one succeeds or both report. resolve maps the two
 * flags to ANY, IPV4, IPV6 or null. getPreferredVersion reads the configured preference separately
 * and defaults to IPV4.
 */
package app.net.ip;

import android.os.Handler;
import android.os.HandlerThread;

import app.im.sdk.ProbeUrls;
import app.im.sdk.SdkCore;
import app.im.sdk.log.channel.ChannelLog;
import app.im.sdk.support.http.conn.HttpHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class IpvHelper {
    private static final String TAG = "IPVHelper";
    private static IpVersion detectedVersion;
    public static final IpVersion DEFAULT_VERSION = IpVersion.IPV4;

    /**
     * Probes IPv4 and IPv6 reachability in parallel and returns the usable version,
     * or null if neither is reachable.
     */
    public static synchronized IpVersion detect() {
        try {
            // The latch gives the short 100 ms wait; the semaphore gives the unbounded wait
            // afterwards.
            CountDownLatch latch = new CountDownLatch(2);
            Semaphore semaphore = new Semaphore(2);
            // Index 0 holds the IPv4 result and index 1 the IPv6 result; null means that probe has
            // not reported yet.
            Boolean[] results = {null, null};
            ChannelLog.info(TAG, "\u542f\u52a8\u63a2\u6d4bIPV\u6d41\u7a0b");
            // Each permit is taken before its probe starts, so a later acquire returns only once a
            // callback has released one.
            semaphore.acquire();
            probeIpv4(result -> onIpv4Result(results, latch, semaphore, result));
            semaphore.acquire();
            probeIpv6(result -> onIpv6Result(results, latch, semaphore, result));
            latch.await(100L, TimeUnit.MILLISECONDS);
            if (!Boolean.TRUE.equals(results[0]) && !Boolean.TRUE.equals(results[1])) {
                if (Boolean.FALSE.equals(results[0]) && Boolean.FALSE.equals(results[1])) {
                    detectedVersion = null;
                    return detectedVersion;
                }
                ChannelLog.info(TAG,
                        "\u63a2\u6d4b\u8fbe\u5230\u7b2c\u4e00\u4e2a\u8d85\u65f6\u65f6\u95f4, t=100");
                // Wait for the next result, and for the other one too if it was not a success
                semaphore.acquire();
                // Example: IPv4 reported false before the deadline, so one permit is already free
                // and the first acquire returns at once; this second acquire then waits for IPv6.
                if (!Boolean.TRUE.equals(results[0]) && !Boolean.TRUE.equals(results[1])) {
                    semaphore.acquire();
                }
                if (results[0] == null && results[1] == null) {
                    ChannelLog.info(TAG, "\u63a2\u6d4b\u8d85\u65f6, t=1000");
                } else {
                    ChannelLog.info(TAG,
                            "\u63a2\u6d4b\u7ed3\u675f, ipv4: " + Boolean.TRUE.equals(results[0]) + "; ipv6: "
                            + Boolean.TRUE.equals(results[1]));
                }
                detectedVersion = resolve(results[0], results[1]);
                return detectedVersion;
            }
            detectedVersion = resolve(results[0], results[1]);
            return detectedVersion;
        } catch (Throwable t) {
            // Rethrows InterruptedException or any other throwable unchanged, without declaring
            // it.
            throw sneakyThrow(t);
        }
    }

    private static void onIpv4Result(Boolean[] results, CountDownLatch latch, Semaphore semaphore, Boolean result) {
        // A null result, which comes from a failed probe, is stored as false.
        results[0] = Boolean.TRUE.equals(result);
        ChannelLog.info(TAG, !Boolean.TRUE.equals(results[0]) ? "IPv4\u4e0d\u901a" : "IPv4\u8fde\u901a");
        latch.countDown();
        semaphore.release();
    }

    private static void probeIpv6(ProbeCallback callback) {
        probeAsync(ProbeUrls.getIpv6ProbeUrl(), "IPVHelper/IPv6", callback);
    }

    public static IpVersion getPreferredVersion() {
        IpVersion version;
        if (SdkCore.getOptions() == null) {
            version = null;
        } else {
            version = SdkCore.getOptions().preferredIpVersion;
        }
        // Falls back to IPV4 when no options exist or no preference is set.
        return version == null ? DEFAULT_VERSION : version;
    }

    private static void onIpv6Result(Boolean[] results, CountDownLatch latch, Semaphore semaphore, Boolean result) {
        results[1] = Boolean.TRUE.equals(result);
        ChannelLog.info(TAG, !Boolean.TRUE.equals(results[1]) ? "IPv6\u4e0d\u901a" : "IPv6\u8fde\u901a");
        latch.countDown();
        semaphore.release();
    }

    private static IpVersion resolve(Boolean ipv4Reachable, Boolean ipv6Reachable) {
        // Truth table: both reachable gives ANY, only IPv4 gives IPV4, only IPv6 gives IPV6, and
        // neither gives null; null counts as unreachable.
        return Boolean.TRUE.equals(ipv4Reachable) ? Boolean.TRUE.equals(ipv6Reachable) ? IpVersion.ANY : IpVersion.IPV4
                : Boolean.TRUE.equals(ipv6Reachable) ? IpVersion.IPV6 : null;
    }

    private static void probeIpv4(ProbeCallback callback) {
        probeAsync(ProbeUrls.getIpv4ProbeUrl(), "IPVHelper/IPv4", callback);
    }

    /**
     * Each probe runs on a new HandlerThread that quits once the probe has reported.
     */
    private static void probeAsync(String url, String threadName, ProbeCallback callback) {
        Boolean[] result = {null};
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            probe(url, result, callback);
            // The callback has already run inside probe, so quitting here ends the thread after
            // exactly one report.
            thread.quit();
        });
    }

    private static void probe(String url, Boolean[] result, ProbeCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = HttpHelper.openConnection(url, "GET");
            HttpHelper.configure(connection, "NIM-Android-LBS-V1.0.0", 1000, 1000, null);
            HttpHelper.setHeader(connection, "charset", "UTF-8");
            int responseCode = connection.getResponseCode();
            ChannelLog.info(TAG,
                    "\u63a5\u6536\u5230\u63a2\u6d4b\u7ed3\u679cresCode=" + responseCode + ", result="
                    + HttpHelper.readString(connection.getInputStream()));
            // Only a 200 response counts as reachable. An IOException, including one from reading
            // the body, leaves the result null.
            result[0] = responseCode == 200;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs from finally so the callback always fires and releases its semaphore permit,
            // even when the request fails.
            callback.onResult(result[0]);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface ProbeCallback {
        void onResult(Boolean result);
    }
}
