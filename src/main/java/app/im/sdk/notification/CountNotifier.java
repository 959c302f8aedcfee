/*
 * Shows all chat messages in one shared notification: allocateId always returns 0, so title and
 * text summarise the count, and cancelAll removes that single id. The badge count is set by
 * reflection on the notification's extraNotification field, with the outcome cached so an
 * unsupported device is not probed again.
 */
package app.im.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.im.sdk.message.ChatMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class CountNotifier extends NotificationStyle {
    /**
     * null until the first attempt, then true or false; once false, setBadgeCount does nothing.
     */
    private Boolean badgeSupported;

    public CountNotifier(Context context) {
        super(context);
    }

    @Override
    public int allocateId(ChatMessage notify) {
        return 0;
    }

    @Override
    public CharSequence buildTitle(ChatMessage notify, String username, Map<String, ChatMessage> contentsMap, boolean needFullContent) {
        if (contentsMap == null) {
            return "";
        }
        // One entry uses a per-message title, or the default title when full content is required;
        // more entries format the count into multipleMessagesTitle, e.g. 3 for three entries.
        if (contentsMap.size() == 1) {
            if (needFullContent) {
                return getConfig().defaultTitle;
            } else {
                return getTitle(notify, username);
            }
        } else {
            return String.format(getConfig().multipleMessagesTitle, contentsMap.size());
        }
    }

    @Override
    public String buildContentText(ChatMessage notify, int total, Map<String, ChatMessage> contentsMap, String messageString, boolean needFullContent) {
        String contentText = "";
        if (contentsMap != null && contentsMap.size() == 1 && !needFullContent) {
            contentText = messageString ;
            if (total > 1) {
                // The count suffix is capped at 99: total 150 gives text(99), total 1 gives no
                // suffix.
                int maxWithoutCount = total > 99 ? 99 : total;
                contentText += "(";
                contentText += maxWithoutCount;
                contentText += ")";
            }
        } else {
            contentText = getDefaultContent();
        }
        return contentText;
    }

    @Override
    public PendingIntent buildContentIntent(Map<String, ChatMessage> contentsMap) {
        Intent intent = new Intent();
        intent.setComponent(MsgSchema.getLaunchComponent());
        // contentsMap must be non-null here, unlike in buildTitle.
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(contentsMap.values()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.setAction(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_CANCEL_CURRENT with a fixed request code replaces any earlier PendingIntent so its
        // extras are current.
        return PendingIntent.getActivity(context, NotifyType.MESSAGE.getRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void cancelAll(NotificationManager notificationManager) {
        notificationManager.cancel(NotifyType.MESSAGE.getTag(), 0);
    }

    @Override
    public void setBadgeCount(Notification notification, int total) {
        if (badgeSupported == null || badgeSupported) {
            try {
                Field extraNotificationField = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = extraNotificationField.get(notification);
                Method setMessageCount = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                setMessageCount.invoke(extraNotification, total);

                badgeSupported = true;
            } catch (Exception e) {
                badgeSupported = false;
            }
        }
    }
}
