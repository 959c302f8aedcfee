/*
 * Int-coded friendship status: 0 means not a friend, 1 a normal friend.
 */
package im.friend.model;

public enum  FriendType {
	/**
	 * 非好友
	 */
	NOT_FRIEND(0),
	/**
	 * 普通好友
	 */
	NORMAL_FRIEND(1);
	
	FriendType(int type) {
		this.code = type;
	}
	
	private int code;
	
	public int getCode() {
		return code;
	}
	
	public static FriendType fromCode(int type) {
		for(FriendType friendType : FriendType.values()) {
			if(friendType.getCode() == type) {
				return friendType;
			}
		}
		
		// Unknown codes such as 5 are read as NOT_FRIEND rather than null.
		return FriendType.NOT_FRIEND;
	}

}
