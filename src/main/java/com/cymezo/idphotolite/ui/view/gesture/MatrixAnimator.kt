/*
 * Animates a caller-owned Matrix from one transform to another over a short decelerating run,
 * calling an optional listener after each frame. prepare must run first, since it sets the
 * lateinit animator, matrix and scratch array that animateBetween and cancel use. animateBetween
 * reads scale and translation from both endpoint matrices, then rewrites the target matrix on
 * every animator update.
 */
package com.cymezo.idphotolite.ui.view.gesture

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.animation.DecelerateInterpolator

/**
 * 手势动画执行器
 *
 */
class MatrixAnimator {
    /** 实际执行动画的动画执行器 */
    private lateinit var animator: ValueAnimator

    /** 手势动画执行时改变的矩阵 */
    private lateinit var matrix: Matrix

    /** 矩阵数值数组 */
    private lateinit var values: FloatArray

    /** 每一次动画更新后执行的回调 */
    private var changeListener: (() -> Unit)? = null

    /**
     * 准备动画相关内容
     *
     * @param matrixToChange Matrix
     * @return MatrixAnimator
     */
    internal fun prepare(matrixToChange: Matrix): MatrixAnimator {
        matrix = matrixToChange
        values = FloatArray(9)
        // The value runs from 1 down to 0, so a value of 1 means the start matrix and 0 means the
        // end matrix.
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 200L
        }
        return this
    }

    /**
     * 从开始动画矩阵到结束动画矩阵
     *
     * @param startAnimationMatrix Matrix
     * @param endAnimationMatrix Matrix
     */
    internal fun animateBetween(startAnimationMatrix: Matrix, endAnimationMatrix: Matrix) {
        // The X scale is applied to both axes, so the rebuilt matrix holds only uniform scale plus
        // translation.
        val startScale = getMatrixValue(startAnimationMatrix, values, Matrix.MSCALE_X)
        val endScale = getMatrixValue(endAnimationMatrix, values, Matrix.MSCALE_X)
        val scaleDiff = endScale - startScale
        val startTransX = getMatrixValue(startAnimationMatrix, values, Matrix.MTRANS_X)
        val endTransX = getMatrixValue(endAnimationMatrix, values, Matrix.MTRANS_X)
        val transXDiff = endTransX - startTransX
        val startTransY = getMatrixValue(startAnimationMatrix, values, Matrix.MTRANS_Y)
        val endTransY = getMatrixValue(endAnimationMatrix, values, Matrix.MTRANS_Y)
        val transYDiff = endTransY - startTransY
        animator.apply {
            // Clears listeners from earlier calls so that frames from an older pair of matrices do
            // not also write the matrix.
            removeAllUpdateListeners()
            addUpdateListener {
                val percent = it.animatedValue as Float
                // Example: a start scale of 1 and an end scale of 2 give a diff of 1, so a percent
                // of 0.5 yields a scale of 1.5.
                val scale = endScale - percent * scaleDiff
                matrix.apply {
                    // Resets the matrix first so each frame sets absolute values rather than
                    // adding to the last frame.
                    reset()
                    postScale(scale, scale)
                    postTranslate(endTransX - percent * transXDiff,
                        endTransY - percent * transYDiff)
                }
                changeListener?.invoke()
            }
        }.start()
    }

    /**
     * 将动画监听器更改为参数
     *
     * @param listener 动画监听器
     * @return 手势动画执行器自己
     */
    internal fun withChangeListener(listener: () -> Unit): MatrixAnimator {
        changeListener = listener
        return this
    }

    /**
     * 取消当前所有动画
     *
     */
    internal fun cancel() {
        animator.cancel()
    }
}
