/*
 * Splits an address string into host and port, keeping brackets around an IPv6 host. Example:
 * "[::1]:8080" gives host "[::1]" and port 8080, "[::1]" alone gives host "[::1]" with port 0, and
 * "host:" gives host "host" with port 0 because parsing the empty port fails. A host with no colon
 * is kept whole.
 */
package app.net.ip;

import android.text.TextUtils;

/**
 * Host and optional port parsed from "host:port" or "[ipv6]:port".
 */
public class HostAddress {
    public String host;
    public int port;

    public HostAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            int separator;
            if (address.charAt(0) == '[') {
                separator = address.indexOf(']') + 1;
            } else {
                separator = address.indexOf(':');
            }
            if (separator >= 0 && separator < address.length()) {
                host = address.substring(0, separator);
                separator++;
                try {
                    port = Integer.parseInt(address.substring(separator));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                host = address;
            }
        }
    }

    @Override
    public String toString() {
        // Omits the port when it is 0 or negative, and prints "INVALID" when no host was parsed.
        return isValid() ? new StringBuilder().append(host).append(port > 0 ? ":" + port : "").toString() : "INVALID";
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(host);
    }
}
