/*
 * Collects constant key strings and small integer codes that screens pass to each other, such as
 * action codes 1 for normal and 2 for web view.
 */
package com.cymezo.idphotolite.constant

object IntentKeys {
    const val ACTION_CODE_NORMAL = 1
    const val DELAY_MILLIS = 1_000

    const val URL_KEY = "url"
    const val REFRESH_KEY = "refresh"
    const val ORDER_ID_KEY = "order_id"
    const val PAY_RESULT_KEY = "pay_result"
    const val FROM_KEY = "from"
    const val PATH_KEY = "path"
    const val ORDER_KEY = "order"
    /**
     * Must differ from ACTION_CODE_NORMAL, which is 1, so a receiver can tell the two action codes
     * apart.
     */
    const val ACTION_CODE_WEB_VIEW = 2
    const val OPEN_WITH_WEB_VIEW_KEY = "OPEN_WITH_WEB_VIEW"
    const val PROCESS_KEY = "process"
    const val SPEC_KEY = "spec"
    const val PHOTO_SPEC_CODE = 26
    const val MAIN_KEY = "main"
    const val PREVIEW_TYPE_KEY = "preview type"
    const val PAID_KEY = "paid"
}
