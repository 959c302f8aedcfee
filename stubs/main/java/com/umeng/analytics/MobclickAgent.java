/*
 * Stand-in for Umeng analytics (not served by any registry here): the members the app calls.
 * Events are kept in memory instead of being reported to Umeng's servers.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    /** Event ids recorded since start, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(eventId + attributes);
    }

    /**
     * Empty: no session is tracked, unlike Umeng.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
