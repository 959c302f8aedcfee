package com.cymezo.idphotolite.ui.view.gesture

/**
 * 变换监听器
 *
 */
interface TransformListener {

    /**
     * 重置时执行
     *
     */
    fun onReset()

    /**
     * 当图片变换发生时执行
     *
     * @param scale 缩放倍率
     * @param translationX x轴上的移动距离
     * @param translationY y轴上的移动距离
     */
    fun onTransform(scale: Float, translationX: Float, translationY: Float)
}
