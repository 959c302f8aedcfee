/*
 * User profile service. Update, fetch and key search return ApiRequest objects, while getUserInfo,
 * getUsersFromList and getAllUsers return values directly.
 */
package app.user.service;

import app.api.ApiRequest;
import app.user.gender.UserField;
import app.user.info.UserInfo;

import com.netease.nimlib.apt.annotation.NIMService;

import java.util.List;
import java.util.Map;

@NIMService("用户资料服务")
public interface UserInfoService {


    /**
     * Each map entry pairs a UserField with its new value.
     */
    ApiRequest<Void> updateUserInfo(
            Map<UserField, Object> fields);


    UserInfo getUserInfo(String account);


    ApiRequest<List<UserInfo>> getUsersByAccounts(
            String account);


    ApiRequest<List<UserInfo>> getUsersByAccounts(
            List<String> accounts);


    ApiRequest<List<String>> getAccountsByKey(String filterSubObject);


    List<UserInfo> getUsersFromList(
            List<String> accounts);


    List<UserInfo> getAllUsers();

    ApiRequest<Void> getUsersByFlag(int flags);

}
