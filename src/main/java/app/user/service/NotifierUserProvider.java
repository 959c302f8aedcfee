/*
 * Supplies user data for message notifications: a profile lookup by account, plus the display name
 * and avatar bitmap to show for a given notifier message.
 */
package app.user.service;

import android.graphics.Bitmap;

import app.message.notifier.NotifierMessage;
import app.user.info.BasicUserInfo;

public interface NotifierUserProvider {


    BasicUserInfo getUserInfo(String account);


    String getDisplayNameForMessageNotifier(String account, String sessionId,
                                            NotifierMessage message);


    Bitmap getAvatarForMessageNotifier(NotifierMessage message,String account);

}
