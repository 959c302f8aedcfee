/*
 * Looks up how this app's own manifest declares a component class, through PackageManager.
 * queryComponent builds a ComponentName from the context's package and the class name. It picks
 * the service, receiver, activity or provider lookup from the class's supertype and copies the
 * result into a ComponentStatus. isComponentRegistered reduces that status to its found flag. The
 * status reports not found when the class is null, matches none of the four kinds, or is not
 * declared.
 */
package app.util;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

public class ComponentUtils {
    public static class ComponentStatus {
        /**
         * Stays false unless loadInfo receives a non-null info.
         */
        private boolean found = false;
        public boolean getFound() {
            return found;
        }
        private boolean enabled;
        private boolean exported;
        private String permission;
        private String authority;
        private String processName;

        public String getAuthority() {
            return authority;
        }

        private ComponentStatus() {
        }

        private void loadInfo(ComponentInfo info) {
            if (info == null) {
                found = false;
                return;
            } else {
                found = true;
            }
            enabled = info.enabled;
            exported = info.exported;
            processName = info.processName;
            // Permission is read only for services and activities, and authority only for
            // providers. Receivers arrive as ActivityInfo, so they get a permission too.
            if (info instanceof ServiceInfo) {
                ServiceInfo si = (ServiceInfo) info;
                permission = si.permission;
            } else if (info instanceof ActivityInfo) {
                permission = ((ActivityInfo) info).permission;
            } else if (info instanceof ProviderInfo) {
                authority = ((ProviderInfo) info).authority;
            }
        }

        public String getProcessName() {
            return processName;
        }
    }

    public static boolean isComponentRegistered(Context context, Class componentClass) {
        return queryComponent(context, componentClass).found;
    }

    public static ComponentStatus queryComponent(Context context, Class componentClass) {
        ComponentStatus status = new ComponentStatus();
        if (componentClass == null) {
            return status;
        }
        PackageManager pm = context.getPackageManager();
        // Uses the calling context's package name, so only components declared in this package can
        // be found.
        ComponentName name = new ComponentName(context.getPackageName(), componentClass.getName());
        try {
            ComponentInfo info = null;
            // The kinds are checked in this order. A class matching none of the four leaves info
            // null, which loadInfo records as not found.
            if (Service.class.isAssignableFrom(componentClass)) {
                info = pm.getServiceInfo(name, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            } else if (BroadcastReceiver.class.isAssignableFrom(componentClass)) {
                info = pm.getReceiverInfo(name, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            } else if (Activity.class.isAssignableFrom(componentClass)) {
                info = pm.getActivityInfo(name, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            } else if (ContentProvider.class.isAssignableFrom(componentClass)) {
                info = pm.getProviderInfo(name, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            }
            status.loadInfo(info);
        } catch (PackageManager.NameNotFoundException e) {
            // An undeclared component is reported as not found instead of being thrown.
            status.found = false;
        }
        return status;

    }
}
