package com.cymezo.idphotolite.util

import com.cymezo.idphotolite.constant.UrlConstants
import com.cymezo.idphotolite.ui.base.BaseActivity

object PayUtils {
    /** Opens the other app's page, where it is downloaded. */
    fun pay(activity: BaseActivity) {
        // Nothing is charged here; only the landing page is shown.
        activity.showUrl(UrlConstants.ZJZ_LANDING_URL)
    }
}
