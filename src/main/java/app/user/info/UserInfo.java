/*
 * Full user profile that extends the basic one with contact details, gender and a free-form
 * extension map.
 */
package app.user.info;

import app.user.gender.Gender;

import java.util.Map;

public interface UserInfo extends BasicUserInfo {


    String getSignature();


    String getAlias();


    String getBirthday();


    String getMobile();


    String getEmail();


    Gender getGender();


    Map<String,Object> getExtension();
}
