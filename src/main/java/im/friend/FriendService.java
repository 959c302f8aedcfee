package im.friend;

import com.chat.sdk.im.ApiRequest;
import im.friend.model.FriendExtensionType;
import com.chat.sdk.im.friend.request.FriendRelation;
import com.chat.sdk.im.friend.request.FriendRequest;

import com.netease.nimlib.apt.annotation.NIMService;

import java.util.List;
import java.util.Map;

/**
 * 好友关系服务相关接口
 */
@NIMService("好友关系服务")
public interface FriendService {

	/**
	 * 发送好友请求信息
	 */
	public ApiRequest<Void> sendFriendRequest(FriendRequest friendRequest);

	/**
	 * 更新好友扩展信息
	 * @param extensions 拓展属性
	 */
	public ApiRequest<Void> updateFriendExtension(String account, Map<FriendExtensionType, Object> extensions);

	/**
	 * 获取全部好友帐号
	 */
	public List<String> getFriendAccounts();

	/**
	 * 设置好友黑名单
	 * @param blacklisted 是否为黑名单
	 */
	public ApiRequest<Void> setBlacklisted(String account, boolean blacklisted);

	/**
	 * 删除好友
	 */
	public ApiRequest<Void> removeFriend(String account);

	/**
	 * 根据帐号获取共同好友
	 * @param account 好友帐号
	 */
	public ApiRequest<List<String>> getMutualFriends(String account);

    /**
     * 添加黑名单
     * @param account 好友帐号
     */
	public ApiRequest<Void> addToBlacklist(String account);

	/**
	 * 设置好友消息提醒状态
	 * @param account 好友帐号
	 * @param muted 是否提醒
	 */
	public ApiRequest<Void> setMuted(String account, boolean muted);

	/**
	 * 获取待处理好友请求
	 */
	public List<FriendRelation> getPendingRequests();

	/**
	 * 获取好友请求历史记录
	 */
	public ApiRequest<List<FriendRelation>> getRequestHistory(String accountId);

	/**
	 * 根据帐号判断是否好友
	 */
	public boolean isFriend(String account);

	/**
	 * 根据帐号判断是否黑名单好友
	 */
	public boolean isBlacklisted(String account);

	/**
	 * 获取黑名单列表
	 */
	public List<String> getBlacklistAccounts();

	/**
	 * 获取设置消息提醒的好友帐号列表
	 */
	public List<String> getMutedAccounts();

	/**
	 * 设置好友标星
	 * @param account 好友帐号
	 * @param starred 是否标星
	 */
	public ApiRequest<Void> setStarred(String account, boolean starred);

	/**
	 * 判断是否标星好友
	 */
	public boolean isStarred(String account);

	/**
	 * 获取好友关系
	 */
	public FriendRelation getFriendRelation(String account);

	/**
	 * 将好友移除黑名单
	 */
	public ApiRequest<Void> removeFromBlacklist(String account);
}
