package im.friend;

import com.chat.sdk.im.ResultCallback;
import app.transaction.Transactional;
import com.chat.sdk.im.friend.request.FriendAddInfo;
import com.chat.sdk.im.friend.request.FriendDeleteInfo;
import com.chat.sdk.im.friend.request.FriendRequestInfo;

import com.netease.nimlib.apt.annotation.NIMService;

/**
 * 好友关系服务观察者
 */
@Transactional
@NIMService("好友关系服务观察者")
public interface FriendObserver {

	/**
	 * 新增好友
	 * @param callback 请求结果回调
	 * @param isSync 是否为本地同步通知
	 */
	public void onFriendAdded(ResultCallback<FriendAddInfo> callback, boolean isSync);

	/**
	 * 删除好友
	 */
	public void onFriendDeleted(ResultCallback<FriendDeleteInfo> callback, boolean isSync);

    /**
     * 好友验证请求通知
     */
    public void onFriendRequest(ResultCallback<FriendRequestInfo> callback, boolean isSync);

}
