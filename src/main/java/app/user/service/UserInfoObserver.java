/*
 * Observer for user profile changes; the callback receives the changed users, and a clear flag is
 * passed alongside.
 */
package app.user.service;

import app.api.ResultCallback;
import app.transaction.Transactional;
import app.user.info.UserInfo;

import com.netease.nimlib.apt.annotation.NIMService;

import java.util.List;

/**
 * 用户资料观察者
 */
@Transactional
@NIMService("用户资料服务观察者")
public interface UserInfoObserver {


    void onUsersChanged(ResultCallback<List<UserInfo>> callback,
                        boolean clear);
}
