package com.cymezo.idphotolite.ui.view.gesture

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * dp转px
 *
 * @receiver Context
 * @param dp Float
 * @return Int
 */
fun Context.dp2px(dp: Float) = (dp * resources.displayMetrics.density + .5f).toInt()

/**
 * 计算中心点
 *
 * @receiver MotionEvent
 * @return PointF
 */
fun MotionEvent.center(): PointF {
    // With fewer than two pointers the first pointer's position is the centre; otherwise only the
    // first two pointers are averaged and any third is ignored.
    return if (pointerCount < 2) PointF(x, y)
    else PointF((getX(0) + getX(1)) / 2, (getY(0) + getY(1)) / 2)
}

/**
 * 获取Matrix内的值
 *
 * @param matrix Matrix
 * @param values FloatArray
 * @param whichValue Int
 * @return Float
 */
fun getMatrixValue(matrix: Matrix, values: FloatArray, whichValue: Int): Float {
    // The shared array is overwritten on every call, so a value read earlier must be kept in a
    // local before the next call.
    matrix.getValues(values)
    return values[whichValue]
}

/**
 * 计算距离
 *
 * @receiver MotionEvent
 * @return Double
 */
fun MotionEvent.calculateDistance(): Double {
    // One pointer gives distance 0, so callers dividing by a pinch distance must check for zero.
    return if (pointerCount < 2) 0.0
    else sqrt(square((getX(0) - getX(1)).toDouble()) + square((getY(0) - getY(1)).toDouble()))
}

/**
 * 求在范围内的值
 *
 * @param min 最小范围
 * @param max 最大范围
 * @param value 当前值
 * @return Float
 */
fun clamp(min: Float, max: Float, value: Float): Float = min(max, max(min, value))

/**
 * 平方
 *
 * @param num Double
 * @return Double
 */
fun square(num: Double) = num * num
