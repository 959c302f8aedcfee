/*
 * Identifies the current Android process and checks the app's processes. getProcessName tries
 * /proc/<pid>/cmdline first and falls back to the ActivityManager only when that read fails.
 * isMainProcess compares that name with the package name, and isAppProcessRunning scans the
 * running process list for the package name. The class holds no state and cannot be instantiated.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ProcessUtils {
    private ProcessUtils() {

    }

    /**
     * An empty string read from /proc is returned as is; only null, which comes from an exception,
     * triggers the fallback, and the fallback may wait.
     */
    public static String getProcessName(Context context) {
        String processName = getProcessNameFromProc();
        if(processName==null){
            processName=getProcessNameFromManager(context);
        }
        return processName;
    }

    /**
     * The main process carries exactly the package name: with package p.q, process p.q is main and
     * p.q:remote is not. A null context gives false.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        } else {
            String packageName = context.getApplicationContext().getPackageName();
            String processName = getProcessName(context);
            return packageName.equals(processName);
        }
    }

    /**
     * True only when some running process is named exactly the package name; a null context,
     * service or process list gives false.
     */
    public static boolean isAppProcessRunning(Context context) {
        if (context == null) {
            return false;
        } else {
            String packageName = context.getPackageName();

            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return false;
            } else {
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null) {
                    Iterator iterator = list.iterator();

                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo pinfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                        if (pinfo.processName.equals(packageName)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
    }

    /**
     * Returns null only when the service is missing. Otherwise it repeats the scan until a
     * non-empty name appears for this pid, so it can block the caller indefinitely.
     */
    private static String getProcessNameFromManager(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }

        // keeps polling until the current pid shows up with a name
        for (; ; ) {
            String name = null;
            List<ActivityManager.RunningAppProcessInfo> processInfo = manager.getRunningAppProcesses();
            if (processInfo != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfo) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            // Waits 100 ms between scans; an interruption is printed and the loop goes on.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    // reads the process name from /proc up to the first NUL byte
    private static String getProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            String cmdPath = "/proc/" + Process.myPid() + "/cmdline";
            // ISO-8859-1 maps each byte to one char, so read gives raw byte values. The loop ends
            // at the first 0 and also at -1 at the end of the stream.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdPath), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = reader.read()) > 0) {
                sb.append((char) c);
            }

            return sb.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after an exception, which the empty catch swallows; null tells
        // getProcessName to fall back.
        return null;
    }

    /**
     * Null and empty collections both count as empty.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

}
