/*
 * Fixed IPv4 and IPv6 address lists that DnsCache turns into fallback endpoints, using index 0 as
 * the default.
 */
package app.httpdns;

public interface FallbackHosts {
    String[] IPV4_IPS = new String[]{"203.0.113.213", "203.0.113.214", "203.0.113.61", "203.0.113.62"};
    String[] IPV6_IPS = new String[]{"2001:db8::1", "2001:db8::2", "2001:db8::3", "2001:db8::4"};
}
