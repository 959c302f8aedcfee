/*
 * Gives each chat session its own notification: countsByKey maps a session key to an id and a
 * repeat count, allocateId fills it, buildContentText reads it to append a message count, and
 * cancelAll cancels every id and empties the map. No badge count is set.
 */
package app.im.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.im.sdk.message.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class MessageNotifier extends NotificationStyle {
    /**
     * Each value is {notification id, messages after the first}.
     */
    private HashMap<String, int[]> countsByKey = new HashMap<>();

    public MessageNotifier(Context context) {
        super(context);
    }

    @Override
    public int allocateId(ChatMessage notify) {
        String key = keyOf(notify);
        int[] counts = countsByKey.get(key);

        if (counts != null) {
            // A repeat session reuses its id; e.g. a second message turns {0, 0} into {0, 1}.
            counts[1] += 1;
            return counts[0];
        } else {
            // New ids equal the current map size, so sessions get 0, 1, 2 in first-seen order,
            // restarting at 0 once cancelAll empties the map.
            int id = countsByKey.size();
            countsByKey.put(key, new int[]{id, 0});
            return id;
        }
    }

    @Override
    public CharSequence buildTitle(ChatMessage notify, String username, Map<String, ChatMessage> contentsMap, boolean needFullContent) {
        if (needFullContent) {
            return getConfig().defaultTitle;
        } else {
            return getTitle(notify, username);
        }
    }

    @Override
    public String buildContentText(ChatMessage notify, int total, Map<String, ChatMessage> contentsMap, String messageString, boolean needFullContent) {
        if (notify != null && !needFullContent) {
            String key = keyOf(notify);
            int[] counts = countsByKey.get(key);

            if (counts != null && counts[1] >= 1) {
                // counts[1] + 1 is the session's message total: {0, 1} gives text(2).
                return String.format(Locale.getDefault(), "%s(%d)", messageString, counts[1] + 1);
            } else {
                return messageString;
            }
        }
        // A null notify or a full-content request falls back to the default text.
        return getDefaultContent();
    }

    @Override
    public PendingIntent buildContentIntent(Map<String, ChatMessage> contentsMap) {
        Intent intent = new Intent();
        intent.setComponent(MsgSchema.getLaunchComponent());
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(contentsMap.values()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.setAction(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(context, NotifyType.MESSAGE.getRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void cancelAll(NotificationManager notificationManager) {
        Iterator<int[]> iterator = countsByKey.values().iterator();
        while (iterator.hasNext()) {
            notificationManager.cancel(NotifyType.MESSAGE.getTag(), iterator.next()[0]);
            iterator.remove();
        }
    }

    @Override
    public void setBadgeCount(Notification notify, int total) {
    }

    private String keyOf(ChatMessage notify ){
        // Session type and id joined by a bar, so each session maps to one notification.
        return String.format("%s|%s", notify.getSessionType(), notify.getSessionId());
    }
}
