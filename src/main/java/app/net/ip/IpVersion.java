/*
 * Maps IP versions to integer codes; fromValue falls back to IPV4 for any code it does not know.
 */
package app.net.ip;

public enum IpVersion {
    IPV4(0),
    IPV6(1),
    ANY(2);

    private int value;

    IpVersion(int value) {
        this.value = value;
    }

    public static IpVersion fromValue(int value) {
        for (IpVersion version : values()) {
            if (version.value == value) {
                return version;
            }
        }
        return IPV4;
    }

    public int getValue() {
        return value;
    }
}
