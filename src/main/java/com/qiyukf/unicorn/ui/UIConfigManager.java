/*
 * Keeps a single UI configuration fetched from the server and serves it to UI code. loadUiConfig
 * starts the fetch on a background task, and only a non-null successful result replaces the stored
 * config. Until that happens, getters fall back to a default UIConfig. Writes from the callback
 * and reads through getUiConfig lock the same manager instance, and applyThemeColor uses the
 * stored config to tint view backgrounds.
 */
package com.qiyukf.unicorn.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import im.chat.core.sdk.ResultCallback;

import com.qiyukf.unicorn.api.ConfigApi;
import com.qiyukf.unicorn.common.BackgroundTask;
import com.qiyukf.unicorn.config.UIConfig;
import com.qiyukf.unicorn.log.UnicornLogger;

public class UIConfigManager {

    private UIConfig uiConfig;

    private static UIConfigManager instance;

    private UIConfigManager() {
    }

    public void init() {
        UnicornLogger.logInfo("UIConfigManager", "is init...");
        loadUiConfig();
    }

    public void loadUiConfig() {
        // Failures and exceptions are only logged, leaving the previous or default config in
        // place.
        final ResultCallback<UIConfig> callback = new ResultCallback<UIConfig>() {
            @Override
            public void onSuccess(UIConfig uiConfig) {
                applyUiConfig(uiConfig);
            }

            @Override
            public void onFailed(int code) {
                UnicornLogger.logInfo("UIConfigManager", "getUIConfig is error" + code);
            }

            @Override
            public void onException(Throwable exception) {
                UnicornLogger.logException("UIConfigManager", "getUIConfig is exception", exception);
            }

            private void applyUiConfig(UIConfig uiConfig) {
                if (uiConfig != null) {
                    // Locks the manager itself so this write is exclusive with the synchronized
                    // getUiConfig.
                    synchronized (UIConfigManager.this) {
                        UIConfigManager.this.uiConfig = uiConfig;
                    }
                }
            }

        };

        // The fetch is started from a worker task named "Unicorn-HTTP" rather than the calling
        // thread.
        new BackgroundTask<Void, Void, Void>("Unicorn-HTTP") {
            @Override
            protected Void doInBackground(Void... args) {
                ConfigApi.fetchUiConfig(callback);
                return null;
            }
        }.execute();
    }

    /**
     * Creates a default config on first use so callers never receive null; a later successful
     * fetch overwrites it.
     */
    public synchronized UIConfig getUiConfig() {
        if (uiConfig == null) {
            uiConfig = new UIConfig();
        }
        return uiConfig;
    }

    public boolean isUiConfigEnabled() {
        // Only a flag of exactly 1 enables the remote config; any other value, including a default
        // config's, counts as disabled.
        return getUiConfig().getEnabledFlag() == 1;
    }

    public String getThemeColor() {
        return getUiConfig().getColor();
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static UIConfigManager getInstance() {
        if (instance == null) {
            instance = new UIConfigManager();
        }
        return instance;
    }

    /**
     * Does nothing when the config is disabled or the view has no background. SRC_IN keeps the
     * drawable's shape while replacing its colors, so a configured "#FF0000" paints the background
     * solid red.
     */
    public void applyThemeColor(View view) {
        if (!isUiConfigEnabled()) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setColorFilter(
                    Color.parseColor(getInstance().getUiConfig().getColor()),
                    PorterDuff.Mode.SRC_IN);
        }
    }
}
