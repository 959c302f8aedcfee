/*
 * Stand-in for the Alipay client SDK (not served by any registry here). It takes no payment: it
 * answers every order with the failure status, unless a test's own call to answerPaid makes the
 * next answer a paid one.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String FAILED = "4000";
    private static volatile boolean nextPaid;

    /**
     * The activity is ignored; no pay screen opens.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers that the order was paid. */
    public static void answerPaid() {
        nextPaid = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextPaid ? "9000" : FAILED);
        result.put("result", orderInfo);
        nextPaid = false;
        return result;
    }
}
