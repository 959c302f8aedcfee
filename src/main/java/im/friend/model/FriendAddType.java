/*
 * Byte-coded way a friend is added: 1 for direct, 2 for verification. fromCode scans the constants
 * and returns null for unmatched bytes such as 3.
 */
package im.friend.model;

/**
 * 好友添加方式
 * 1 快速添加 2 需要验证
 */
public enum  FriendAddType {
	DIRECT_ADD((byte) 1), VERIFY_REQUEST((byte)2);
	
	FriendAddType(byte type) {
		this.code = type;
	}
	
	private byte code;
	
	public byte getCode() {
		return code;
	}

	
	public static FriendAddType fromCode(byte type) {
		for(FriendAddType friendType : FriendAddType.values()) {
			if(friendType.getCode() == type) {
				return friendType;
			}
		}
		return null;
	}

}
