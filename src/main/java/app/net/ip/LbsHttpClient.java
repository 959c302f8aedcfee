/*
 * Runs a blocking GET for the location service and returns the body for a 200 response, or null
 * otherwise. The connection is always disconnected afterwards, and any exception, including
 * IOException, is rethrown unchecked.
 */
package app.net.ip;

import android.text.TextUtils;

import app.im.sdk.log.channel.ChannelLog;
import app.im.sdk.support.http.conn.HttpHelper;

import java.net.HttpURLConnection;

public class LbsHttpClient {
    /**
     * Performs a GET request, optionally with an explicit Host header.
     *
     * @return the response body, or null if the response code is not 200
     */
    public static String get(String url, String host) {
        HttpURLConnection connection = null;
        try {
            ChannelLog.info("LBS", "LBS http get, url=" + url);
            connection = HttpHelper.openConnection(url, "GET");
            String result = null;
            // Connect and read timeouts here are 30 seconds each, far longer than the 1 second
            // used by the IP probes.
            HttpHelper.configure(connection, "NIM-Android-LBS-V1.0.0", 30000, 30000, null);
            HttpHelper.setHeader(connection, "charset", "UTF-8");
            if (!TextUtils.isEmpty(host)) {
                // Overrides the Host header taken from the URL, so the server receives the given
                // name whatever address the URL holds.
                HttpHelper.setHeader(connection, "Host", host);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                result = HttpHelper.readString(connection.getInputStream());
                ChannelLog.info("LBS", "LBS http get success, result=" + result);
            } else {
                ChannelLog.warn("LBS", "LBS http get failed, code=" + responseCode);
            }
            // The finally block disconnects after this value has been computed, so the body is
            // already read in full.
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Lets checked exceptions pass through get without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
