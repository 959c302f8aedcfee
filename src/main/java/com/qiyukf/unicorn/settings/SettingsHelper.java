/*
 * Sends two requests through RequestSender to its default target. One is a switch with value 1 or
 * 0; the other is a one-time report of the stored token. The token is sent only if it is non-empty
 * and not yet marked reported, and the flag is set only on code 200, so a failed report is resent
 * on the next call.
 */
package com.qiyukf.unicorn.settings;

import android.text.TextUtils;

import sdk.core.base.callback.ResultListener;

import com.qiyukf.unicorn.preference.UnicornSettings;
import com.qiyukf.unicorn.protocol.packet.request.ReportTokenRequest;
import com.qiyukf.unicorn.protocol.packet.request.SwitchRequest;
import com.qiyukf.unicorn.request.RequestSender;

public class SettingsHelper {
    public static void updateSwitch(boolean enabled) {
        SwitchRequest switchRequest = new SwitchRequest();
        switchRequest.setValue(enabled ? 1 : 0);
        // The switch result is passed to an empty handler, so failures go unnoticed.
        RequestSender.send(switchRequest, RequestSender.defaultTarget()).setCallback(new ResultListener() {
            @Override
            public void onResult(int code, Object result, Throwable throwable) {
                handleSwitchResult(code, (Void) result, throwable);
            }

            public void handleSwitchResult(int code, Void result, Throwable throwable) {
            }
        });
    }

    public static void uploadPendingToken() {
        // Skips the request entirely once a report has succeeded, so repeated calls do not resend
        // the token.
        if (UnicornSettings.isTokenReported()) {
            return;
        }
        String token = UnicornSettings.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ReportTokenRequest reportTokenRequest = new ReportTokenRequest();
        reportTokenRequest.setToken(token);
        RequestSender.send(reportTokenRequest, RequestSender.defaultTarget()).setCallback(new ResultListener() {
            @Override
            public void onResult(int code, Object result, Throwable throwable) {
                handleTokenResult(code, (Void) result, throwable);
            }

            public void handleTokenResult(int code, Void result, Throwable throwable) {
                // Any code other than 200 leaves the flag false, so the token is sent again on the
                // next call.
                if (code == 200) {
                    UnicornSettings.setTokenReported(true);
                }
            }
        });
    }
}
