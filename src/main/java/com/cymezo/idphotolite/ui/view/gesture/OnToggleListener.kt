package com.cymezo.idphotolite.ui.view.gesture

/**
 * 开关监听器
 *
 */
interface OnToggleListener {

    /**
     * 开关状态改变
     *
     * @param enabled 是否开启
     */
    fun onToggle(enabled: Boolean)
}
