/*
 * Implements keep-alive timing for KeepAliveBase with AlarmManager: startKeepAlive schedules one
 * wakeup alarm that delivers the intent from NimService.晚 to a service after the interval, and
 * stopKeepAlive cancels it. Both paths use the application context and request code 0, so the
 * alarm's PendingIntent is the same each time.
 */
package app.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import app.AccountInfo;
import app.log.core.Logger;

import com.netease.nimlib.service.NimService;

/**
 * keep alive base using alarm
 */

public abstract class AlarmKeepAlive extends KeepAliveBase{

    /**
     * 启动keep-alive
     * @param interval keep-alive interval in millisecond
     *
     */
    @Override
    protected void startKeepAlive(long interval) {
        setAlarm(AccountInfo.getContext(), interval);
    }

    /**
     * 停止keep-alive
     */
    @Override
    protected void stopKeepAlive() {
        cancelAlarm(AccountInfo.getContext());
    }

    /**
     * 设置Alarm
     *
     * @param interval keep-alive interval in millisecond
     */
    private static void setAlarm(Context context, long interval) {
        Logger.info("service", "start keep alive alarm");
        Context appContext = context.getApplicationContext();
        AlarmManager manager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        // With the same request code and intent, FLAG_UPDATE_CURRENT reuses the existing
        // PendingIntent, so a new alarm replaces any pending one.
        PendingIntent operation = PendingIntent.getService(appContext, 0, NimService.晚(appContext),
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (operation == null) {
            return;
        }
        try {
            // From API 19, set() may be deferred and batched, so setExact keeps the requested
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Elapsed time since boot; for example, 10000 ms now plus a 30000 ms interval
                // fires at 40000 ms, waking the device.
                manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, operation);
            } else {
                manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, operation);
            }
        } catch (Throwable e) {
            // The error is only logged, so no alarm is scheduled and the caller continues.
            Logger.error("service", "start repeating alarm err : ",e);
        }


    }


    /**
     * 终止Alarm
     */
    public static void cancelAlarm(Context context) {
        Logger.info("service", "stop keep alive alarm");

        Context appContext = context.getApplicationContext();

        AlarmManager manager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        if (manager == null) {
            return;
        }

        // This intent matches the one setAlarm used, so cancel removes that alarm.
        PendingIntent operation = PendingIntent.getService(
                appContext,
                0,
                NimService.晚(appContext),
                PendingIntent.FLAG_CANCEL_CURRENT);

        if(operation == null){
            return;
        }

        manager.cancel(operation);
    }



}
