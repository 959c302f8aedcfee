package com.cymezo.idphotolite.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.qiyukf.unicorn.common.PermissionHelper as SdkPermissionHelper

/**
 * Asks for one runtime permission at a time through the bundled SDK's helper, which picks its
 * own request codes; [rationale] is what the caller tells the user the permission is for.
 */
class PermissionHelper(private val activity: Activity) {

    fun requestPermission(code: Int, permission: String, onGranted: () -> Unit, onDenied: () -> Unit, rationale: String) {
        // The code and rationale are only logged; the SDK helper picks its own request code.
        Logger.log("permission request $code: $rationale")
        SdkPermissionHelper.from(activity)
            .setPermissions(permission)
            .setCallback(object : SdkPermissionHelper.PermissionCallback {
                override fun onGranted() = onGranted()

                override fun onDenied() = onDenied()
            })
            .request()
    }

    fun onRequestPermissionsResult(code: Int, grantResults: IntArray) {
        // The SDK helper hears the answer only through this call, so the activity must forward its
        // results here.
        SdkPermissionHelper.onRequestPermissionsResult(code, emptyArray(), grantResults)
    }
}

/** Opens this app's page in the system settings, where a refused permission can be granted. */
fun openAppSettings(activity: Activity) {
    // The "package:" uri names which app's details page opens.
    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
}
