/*
 * Gathers fixed web addresses as compile-time constants for privacy, landing, agreement, company,
 * home and withdraw pages.
 */
package com.cymezo.idphotolite.constant

/**
 * URL constants.
 */
object UrlConstants {
    const val PRIVACY_ZNZJZ_URL = "https://service.example/privacy-znzjz/"
    const val ZJZ_LANDING_URL = "https://service.example/zjz-landing/"
    /**
     * This agreement address carries its display name in a name query parameter.
     */
    const val AGREEMENT_JY_URL = "https://www.service.example/treaty/agree_jy.html?name=证件照裁剪"

    const val COMPANY_URL = "https://service.example/company/"
    const val HOME_URL = "https://www.portal.example"

    // 用户协议
    const val AGREEMENT_URL = "https://service.example/treaty/agree.html"
    const val WITHDRAW_URL = "https://www.portal.example/withdraw/"
}
