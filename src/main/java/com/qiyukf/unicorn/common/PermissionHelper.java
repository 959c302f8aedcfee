/*
 * Checks and requests Android runtime permissions for an Activity or Fragment through a small
 * builder. request() first rejects any permission the app's manifest does not declare. Below API
 * 23 it grants at once, and otherwise it asks the system only for permissions not yet granted.
 * Pending callbacks are parked in a static map under a fresh request code. The host must forward
 * its permission result to the static onRequestPermissionsResult, which looks the callback up by
 * that code and resolves it. The counter, the manifest cache and the pending map are static, so
 * they are shared by every instance.
 */
package com.qiyukf.unicorn.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionHelper {

    /**
     * Request codes start at 1 and rise once per request that actually prompts; the atomic
     * increment keeps concurrent callers from sharing a code.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Holds the permissions the manifest declares, not those granted at runtime; it stays null
     * until the first loadPermissions call.
     */
    private static Set<String> grantedPermissions;

    /**
     * Maps request codes to waiting callbacks; each entry is removed when its first result
     * arrives.
     */
    private static SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    /**
     * Expected to be an Activity or a Fragment; any other type makes request() throw.
     */
    private Object host;

    private String[] permissions;

    private PermissionCallback callback;

    private PermissionHelper(Object host) {
        this.host = host;
    }

    public static PermissionHelper from(@NonNull Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper from(@NonNull Fragment fragment) {
        return new PermissionHelper(fragment);
    }

    /**
     * Must be called before request(), which iterates this array.
     */
    public PermissionHelper setPermissions(@NonNull String... args) {
        permissions = args;
        return this;
    }

    public PermissionHelper setCallback(@Nullable PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    private static int nextRequestCode() {
        return requestCounter.incrementAndGet();
    }

    /**
     * Steps run in this order: manifest check, then the API level shortcut, then the runtime grant
     * check, and only then the system prompt.
     */
    public void request() {
        Activity activity = toActivity(host);
        if (activity == null) {
            throw new IllegalArgumentException(host.getClass().getName() + " is not supported");
        }
        loadPermissions(activity);

        // A permission missing from the manifest can never be granted
        for (String permission : permissions) {
            if (!grantedPermissions.contains(permission)) {
                if (callback != null) {
                    callback.onDenied();
                }
                return;
            }
        }

        // Before API 23, permissions declared in the manifest are granted at install time, so no
        // prompt is needed.
        if (Build.VERSION.SDK_INT < 23) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // Only missing permissions are requested. For example, asking for CAMERA and RECORD_AUDIO
        // while CAMERA is already granted prompts for RECORD_AUDIO alone.
        List<String> deniedPerms = getDeniedPermissions(activity, permissions);
        if (deniedPerms.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            int requestCode = nextRequestCode();
            String[] array = deniedPerms.toArray(new String[deniedPerms.size()]);
            requestPermissions(host, array, requestCode);
            // The result arrives later through onRequestPermissionsResult, which finds this
            // callback by requestCode.
            pendingCallbacks.put(requestCode, callback);
        }
    }

    /**
     * Unknown or already-handled codes return without effect. For example, results [GRANTED,
     * DENIED] call onDenied once, and [GRANTED, GRANTED] call onGranted.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        pendingCallbacks.remove(requestCode);
        // Any single refusal denies the whole request; an empty result array, from an interrupted
        // request, is denied too.
        if (grantResults.length == 0) {
            callback.onDenied();
            return;
        }
        for (int resultCode : grantResults) {
            if (resultCode != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }

    /**
     * Checks without prompting. Below API 23, a manifest declaration alone is enough for true, and
     * an empty list also returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        loadPermissions(context);

        for (String perm : perms) {
            if (!grantedPermissions.contains(perm)) {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT >= 23) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Both platform calls here need API 23, and request() only reaches this after the SDK check; a
     * host of any other type is silently skipped.
     */
    @TargetApi(23)
    private static void requestPermissions(Object host, String[] permissions, int requestCode) {
        if (host instanceof Activity) {
            ((Activity) host).requestPermissions(permissions, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Collects permissions not currently granted, keeping their input order.
     */
    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    // Caches the permissions declared in the app's manifest
    private static synchronized void loadPermissions(Context context) {
        // The null check runs under the class lock, so the manifest is read at most once per
        // process; if the package lookup fails, the empty set stays cached.
        if (grantedPermissions == null) {
            grantedPermissions = new HashSet<>();
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                Collections.addAll(grantedPermissions, packageInfo.requestedPermissions);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Fragment that is not attached gives a null Activity, which makes request() throw.
     */
    private static Activity toActivity(Object host) {
        if (host != null) {
            if (host instanceof Activity) {
                return (Activity) host;
            }
            if (host instanceof Fragment) {
                return ((Fragment) host).getActivity();
            }
        }
        return null;
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
}
