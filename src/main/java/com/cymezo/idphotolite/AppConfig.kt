package com.cymezo.idphotolite

import com.cymezo.CaijianPhoto.AppConfig as BuildConfig
import com.cymezo.idphotolite.constant.UrlConstants

/**
 * What this build of the app is: its source tag in API calls, its version and its pages.
 */
object AppConfig {
    const val sourceTag = "photo-tailor"
    /**
     * Both values are const, so the build's version code is inlined at compile time.
     */
    const val versionCode = BuildConfig.VERSION_CODE

    /** The privacy policy; WebInfoActivity shows it from the bundled assets. */
    const val privacyUrl = "https://policies.example/privacy"
    const val zjzUrl = UrlConstants.ZJZ_LANDING_URL

    object AppFlavor {
        fun getFlavor(): String = sourceTag
    }
}
