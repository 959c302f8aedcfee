/*
 * Blocking HTTP helpers built on HttpURLConnection. createConnectionWithTimeout builds a
 * connection with a tagged User-Agent, timeouts and caching off. request and requestByIp open a
 * connection, add a charset header, and return the body decoded as UTF-8 for status 200; any other
 * status throws an IOException. requestByIp swaps the URL host for a given IP and, when the server
 * environment is 0, uses configIpRequest so that HTTPS still uses the original host name. Checked
 * exceptions pass through sneakyThrow, so callers receive them unchanged even though no method
 * declares them.
 */
package com.qiyukf.unicorn.dns;

import android.text.TextUtils;

import sdk.core.base.EnvSwitch;

import com.qiyukf.unicorn.log.UnicornLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpUtil {
    /**
     * Only status 200 counts as success; any other code, including other 2xx codes, disconnects
     * and throws. The IOException thrown here is caught below and rethrown unchanged.
     */
    public static String request(String url, String method, String userAgentTag) {
        try {
            HttpURLConnection connection = createConnection(url, method, userAgentTag);
            // Request properties must be added before getResponseCode, because that call opens the
            // connection.
            addHeader(connection, "charset", "UTF-8");
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                return readString(connection.getInputStream());
            }
            UnicornLogger.log("HttpUtil", "query url: " + url + "failed: " + responseCode);
            connection.disconnect();
            throw new IOException("invalid response code");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static HttpURLConnection createConnectionWithTimeout(String url, String method, String userAgentTag, int connectTimeout, int readTimeout) {
        try {
            // A malformed URL or a scheme that does not give an HttpURLConnection (such as a
            // ClassCastException for file URLs) is rethrown through sneakyThrow.
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setRequestProperty("User-Agent", "Qiyu-Android-" + userAgentTag + "-V5.16.1");
            httpURLConnection.setReadTimeout(readTimeout);
            httpURLConnection.setConnectTimeout(connectTimeout);
            httpURLConnection.setUseCaches(false);
            // For POST, output is turned on so the caller can write a request body to the returned
            // connection.
            if ("POST".equals(httpURLConnection.getRequestMethod())) {
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
            }
            return httpURLConnection;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String requestByIp(String url, String ip, String method, String userAgentTag) {
        try {
            // The connection targets the IP directly, while the original url is kept for the Host
            // header and for the log.
            HttpURLConnection connection = createConnection(replaceUrlHostToIp(url, ip), method, userAgentTag);
            addHeader(connection, "charset", "UTF-8");
            // Only server environment 0 gets the Host, SNI and verifier setup. In other
            // environments the request goes to the IP with no host override.
            if (EnvSwitch.getServerEnv() == 0) {
                // This must run before getResponseCode, because the socket factory and verifier
                // apply only when the connection is opened.
                configIpRequest(url, connection);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                return readString(connection.getInputStream());
            }
            UnicornLogger.log("HttpUtil", "query url use ip: " + ip + "host:" + url + "failed: " + responseCode);
            connection.disconnect();
            throw new IOException("invalid response code");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static String replaceUrlHostToIp(String url, String ip) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ip)) {
            try {
                return url.replaceFirst(new URL(url).getHost(), ip);
            } catch (MalformedURLException e) {
                UnicornLogger.logError("HttpUtil", "replaceUrlHostToIp is exception" + url, e);
                return url;
            }
        }
        return url;
    }

    // Keeps SNI and hostname verification on the original host when the URL points to an IP
    public static HttpURLConnection configIpRequest(String url, final HttpURLConnection httpURLConnection) {
        // Plain HTTP connections and null are returned untouched.
        if (httpURLConnection != null && (httpURLConnection instanceof HttpsURLConnection)) {
            final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            try {
                addHeader(httpsURLConnection, "Host", new URL(url).getHost());
                httpsURLConnection.setSSLSocketFactory(new SniSocketFactory(httpsURLConnection));
                // Redirects are not followed automatically, so in requestByIp a 3xx response
                // becomes an IOException.
                httpsURLConnection.setInstanceFollowRedirects(false);
                httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The certificate is checked against the Host header, which holds the
                        // original host name. If that header is missing, the check falls back to
                        // the URL host, which is the IP.
                        String requestProperty = httpsURLConnection.getRequestProperty("Host");
                        if (requestProperty == null) {
                            requestProperty = httpsURLConnection.getURL().getHost();
                        }
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(requestProperty, session);
                    }
                });
            } catch (Exception e) {
                // On failure the connection is returned partly configured, and the request still
                // goes ahead.
                UnicornLogger.logError("HttpUtil", "configIpRequest is exception", e);
            }
        }
        return httpURLConnection;
    }

    public static void addHeader(HttpURLConnection httpURLConnection, String key, String value) {
        // A null or empty key or value is skipped silently.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            httpURLConnection.addRequestProperty(key, value);
        }
    }

    /**
     * Reads in 1 KB chunks until end of stream, then decodes the bytes as UTF-8. Returns null for
     * a null stream or after logging a read error. The stream is closed in every case.
     */
    public static String readString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
                }
            }
        } catch (Exception e) {
            UnicornLogger.logError("buildString is error", "error", e);
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Close failures are printed and not rethrown, so cleanup never hides the primary
                // result.
                e.printStackTrace();
            }
        }
    }

    public static HttpURLConnection createConnection(String url, String method, String userAgentTag) {
        // Both timeouts are 30000 milliseconds.
        return createConnectionWithTimeout(url, method, userAgentTag, 30000, 30000);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // At call sites T is inferred as an unchecked type, so the compiler accepts the cast.
        // Declaring a RuntimeException return type lets callers write "throw sneakyThrow(t)", so
        // the compiler sees the path end.
        throw (T) throwable;
    }
}
