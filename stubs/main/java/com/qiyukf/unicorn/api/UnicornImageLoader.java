/*
 * Stand-in for the Qiyu customer-service SDK (not served by any registry here): the image loader
 * an app hands to the SDK.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
