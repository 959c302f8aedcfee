/*
 * Friend attribute keys used in the map given to FriendService.updateFriendExtension, each pairing
 * a numeric code with the Java class its value should have: 8 takes a String, 10 a Map.
 */
package im.friend.model;

import java.util.Map;

/**
 * 好友扩展属性类型
 */
public enum FriendExtensionType {
	/**
	 * 未定义
	 */
	undefined(-1, null),
	/**
	 * 别名
	 */
	ALIAS(8, String.class),
	/**
	 * 扩展属性
	 */
	EXTENSION(10, Map.class);


	private int code;

	private Class valueType;

	FriendExtensionType(int code, Class type) {
		this.code = code;
		this.valueType = type;
	}

	/**
	 * 根据code值获取好友属性更新类型
	 */
	public static FriendExtensionType fromCode(int code) {
		FriendExtensionType[] friendExtensionTypes = FriendExtensionType.values();
		for(FriendExtensionType type : friendExtensionTypes) {
			if(type.code == code) {
				return type;
			}
		}

		// Unknown codes fall back to undefined rather than null, whose value type is null, so
		// callers of getValueType must handle that.
		return FriendExtensionType.undefined;
	}

	public Class getValueType() {
		return valueType;
	}

	public int getCode() {
		return code;
	}


}
