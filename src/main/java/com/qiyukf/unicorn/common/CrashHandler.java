/*
 * Installs a process-wide handler for uncaught exceptions that logs and reports a crash only when
 * its stack trace mentions the SDK's package prefix. Every crash, reported or not, is then passed
 * on to the handler that was installed before, so the app's existing crash handling still runs.
 */
package com.qiyukf.unicorn.common;

import android.content.Context;
import android.util.Log;

import com.qiyukf.unicorn.analytics.Analytics;
import com.qiyukf.unicorn.log.UnicornLogger;

public class CrashHandler {

    public static void installCrashHandler(final Context context) {
        // The previous handler is captured before being replaced, because the new handler must
        // delegate to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Any failure while logging or reporting is swallowed, so the delegation below is
                // always reached.
                try {
                    // Only crashes involving the SDK's own classes are logged and reported
                    String stackTrace = Log.getStackTraceString(throwable);
                    if (stackTrace.contains("com.qiyukf")) {
                        UnicornLogger.logCrash("APP",
                                "************* crash *************\n" +
                                        "** Thread: " + context.getPackageName()
                                        + "/" + thread.getName() + " **", throwable);
                        Analytics.report(throwable);
                    }
                } catch (Throwable ignored) {
                }
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }
}
