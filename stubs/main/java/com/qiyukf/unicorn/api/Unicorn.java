/*
 * Stand-in for the Qiyu customer-service SDK (not served by any registry here). It keeps the image
 * loader the app gives it and the last consultation opened; it opens no chat screen.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public final class Unicorn {
    public static UnicornImageLoader imageLoader;
    public static ConsultSource lastSource;
    public static String lastTitle;

    private Unicorn() {
    }

    public static void init(Context context, UnicornImageLoader loader) {
        imageLoader = loader;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastTitle = title;
        lastSource = source;
    }
}
