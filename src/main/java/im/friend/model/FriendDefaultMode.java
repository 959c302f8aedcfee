/*
 * Single-constant enum with byte code 0 for the default friend mode.
 */
package im.friend.model;

/**
 * <p>好友默认标识</p>
 */
public enum FriendDefaultMode {
    /**
     * 默认模式
     */
    DEFAULT((byte) 0);

    FriendDefaultMode(byte code) {
        this.code = code;
    }

    private byte code;

    public byte getCode() {
        return this.code;
    }

    public static FriendDefaultMode fromCode(int code) {
        // The int is narrowed to a byte first, so 256 becomes 0 and maps to DEFAULT; any other
        // unmatched value returns null.
        byte codeByte = (byte) code;
        for (FriendDefaultMode val : FriendDefaultMode.values()) {
            if (val.getCode() == codeByte) {
                return val;
            }
        }
        return null;
    }
}
