/*
 * Serializable minimal user profile: account, name and avatar.
 */
package app.user.info;

import java.io.Serializable;

/**
 * 基础用户信息，基本信息包含用户账号
 */
public interface BasicUserInfo extends Serializable {


    String getAccount();


    String getName();

    String getAvatar();
}
