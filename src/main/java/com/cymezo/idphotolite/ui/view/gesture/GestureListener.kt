package com.cymezo.idphotolite.ui.view.gesture

/**
 * 监听手势开始结束的监听器
 *
 */
interface GestureListener {

    /** 这个函数在手势开始时执行 */
    fun onGestureStart()

    /** 这个函数是当手势动作执行时执行的 */
    fun onGestureMove()

    /** 这个函数在手势结束时执行的 */
    fun onGestureEnd()
}
