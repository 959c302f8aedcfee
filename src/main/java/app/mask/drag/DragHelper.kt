/*
 * Turns touch events on a mask editing view into either strokes on an alpha mask or pan and zoom
 * of a display matrix, depending on the mode. handleEvent picks one of three handlers. Drawing
 * maps screen points through the inverse of matrix and showScaleRatio into mask pixel coordinates,
 * then builds a smoothed Path that alphaMaker already holds. Pinch and drag gestures change matrix
 * in place, and on release limitScale fills start and end so that MatrixAnimator can animate back
 * into range. setImageRegion and setScale must be called before events arrive, and
 * refreshDrawParams must follow matrix changes so that stroke mapping uses the current inverse.
 */
package app.mask.drag

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import com.cymezo.idphotolite.ui.view.gesture.calculateDistance
import com.cymezo.idphotolite.ui.view.gesture.center
import com.cymezo.idphotolite.ui.view.gesture.clamp
import com.cymezo.idphotolite.ui.view.gesture.getMatrixValue
import com.cymezo.idphotolite.ui.view.gesture.square
import com.cymezo.idphotolite.ui.view.gesture.MaskEditView
import com.cymezo.idphotolite.ui.view.gesture.MatrixAnimator
import com.cymezo.idphotolite.ui.view.gesture.TransformListener
import kotlin.math.abs

class DragHelper(private val view: MaskEditView, private val alphaMaker: AlphaMask) {

    // 0: draw, 1: move and scale only, 2: draw with pinch support
    private var mode: Long = 2

    /**
     * Maps the coordinate space of imageRegion onto the screen. Pinch, pan and the animator all
     * change this one instance, which the view reads through getMatrix.
     */
    private val matrix = Matrix()

    /**
     * The inverse of matrix. It is only recomputed in refreshDrawParams, so it lags until that
     * runs.
     */
    private val invertPosition = Matrix()

    /**
     * Scratch array for getMatrixValue. Index 0 is the x scale, 2 the x translation and 5 the y
     * translation in Android's Matrix layout.
     */
    private val drawPoints = FloatArray(9)

    /**
     * Screen bounds of imageRegion, recomputed on each applied pinch step.
     */
    private val imageRegionForShow = RectF()

    /**
     * Start and end matrices for animateTransform, filled by scale or limitScale.
     */
    private val start = Matrix()

    private val end = Matrix()

    /**
     * Divides region coordinates into mask pixels in getPointOnAlpha. It starts at 0, so setScale
     * must run before any stroke.
     */
    private var showScaleRatio: Float = 0f

    private var scaleMin: Float = 0f

    private var scaleMax = 0f

    private var currentScaleRatio = 1f

    /**
     * Pivot of the last pinch step, reused by limitScale to scale back around the same point.
     */
    private var lastPivotX: Float = 0.toFloat()

    private var lastPivotY: Float = 0.toFloat()

    private var imageHeight: Float = 0f

    private var imageWidth: Float = 0f

    /**
     * Finger distance that each pinch step is measured against.
     */
    private var inTouchDistance = 0.0

    private var isTracking = false

    private var onMoveListenerHolder: TransformListener? = null

    private lateinit var imageRegion: RectF

    /**
     * Last focal point seen by moveImage, used to turn absolute positions into deltas.
     */
    private var startX: Float = 0.toFloat()

    private var startY: Float = 0.toFloat()

    /**
     * Last point committed to the stroke, in mask pixels. previousPoint holds the newest sample.
     * Both arrays are filled by getPointOnAlpha.
     */
    private var currentPoint = floatArrayOf(0f, 0f)

    private var previousPoint = floatArrayOf(0f, 0f)

    private var eventPoint = floatArrayOf(0f, 0f)

    /**
     * Set by startScalingMode and cleared by the next extendPath. While it is set, keepLastLine
     * and drawLastLine are skipped.
     */
    private var inTouch = false

    /**
     * On each animation frame, refreshes the cached scale and the inverse, then redraws.
     */
    private val matrixAnimator = MatrixAnimator().prepare(matrix).withChangeListener {
        updateCurrentScaleRatio()
        refreshDrawParams()
        view.invalidate()
    }

    /**
     * Non-null only between startDrawPath and finishPath.
     */
    private var drawingPath: Path? = null

    // Pinch event
    private var secondFingerTouching = false
    private var startScaling = false
    private var secondFingerHasTouched = false

    fun getCurrentScaleRatio() = currentScaleRatio

    /**
     * Always returns true, so the view receives the whole gesture. Mode values other than 0, 1 and
     * 2 do nothing.
     */
    fun handleEvent(event: MotionEvent): Boolean {
        when {
            mode == 0L -> drawEvent(event)
            mode == 1L -> moveAndScaleEvent(event)
            mode == 2L -> drawAndPinchEvent(event)
        }
        return true
    }

    fun setImageRegion(imageRegion: RectF): DragHelper {
        this.imageRegion = imageRegion
        return this
    }

    fun setOnMoveListener(listener: TransformListener?) {
        this.onMoveListenerHolder = listener
    }

    fun setImageSize(width: Float, height: Float): DragHelper {
        imageWidth = width
        imageHeight = height
        return this
    }

    /**
     * Builds a matrix that scales by newScale and centres the scaled image in imageRegion. For
     * example, with a region from 0 to 1000, a width of 1000 and a newScale of 0.5, translateX is
     * 250, so the image spans 250 to 750. It only fills start and end; animateTransform plays the
     * change.
     */
    fun scale(newScale: Float, width: Float, height: Float) {
        start.set(matrix)
        val translateX = (imageRegion.width() - width * newScale) / 2 + (1 - newScale) * imageRegion.left
        val translateY = (imageRegion.height() - height * newScale) / 2 + (1 - newScale) * imageRegion.top
        matrix.reset()
        matrix.postScale(newScale, newScale)
        matrix.postTranslate(translateX, translateY)
        end.set(matrix)
    }

    /**
     * Closes any open stroke so it does not carry over into the new mode.
     */
    fun setMode(mode: Long): DragHelper {
        this.mode = mode
        finishPath()
        return this
    }

    /**
     * calculate point on bitmap with the give point on the screen
     */
    private fun getPointOnAlpha(src: FloatArray, dst: FloatArray): FloatArray {
        // dst is overwritten and returned. For example, with an identity matrix, a region left of
        // 100 and showScaleRatio 2, screen x 300 becomes mask x 100.
        invertPosition.mapPoints(dst, src)
        dst[0] -= imageRegion.left
        // The inverse matrix yields region coordinates; subtracting the region origin and dividing
        // by showScaleRatio gives mask pixel coordinates.
        dst[0] /= showScaleRatio
        dst[1] -= imageRegion.top
        dst[1] /= showScaleRatio
        return dst
    }

    fun getMatrix() = matrix

    /**
     * One finger draws. A second finger ends the stroke and switches to zoom and pan until every
     * finger lifts.
     */
    private fun drawAndPinchEvent(event: MotionEvent) {
        eventPoint[0] = event.x
        eventPoint[1] = event.y
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startScaling = false
                isTracking = true
            }
            // Records the pinch centre and distance as baselines, and ends the stroke so the pinch
            // adds no line to it.
            MotionEvent.ACTION_POINTER_DOWN -> {
                cancelAnimation()
                isTracking = true
                startScaling = true
                secondFingerTouching = true
                with(event.center()) {
                    startX = x
                    startY = y
                }
                inTouchDistance = event.calculateDistance()
                if (drawingPath != null) finishPath()
            }
            // Clearing isTracking stops the remaining finger from panning or drawing, and
            // limitScale snaps the zoom back into range.
            MotionEvent.ACTION_POINTER_UP -> {
                isTracking = false
                startScaling = false
                secondFingerHasTouched = false
                limitScale()
            }
            MotionEvent.ACTION_MOVE -> {
                // After a pointer goes up, moves are ignored until a new down or pointer down sets
                // isTracking again.
                if (!isTracking) return
                if (startScaling) {
                    scaleAroundPinch(event)
                    moveImage(event)
                } else if (!secondFingerTouching) {
                    startDrawPath()
                    extendPath()
                }
            }
            MotionEvent.ACTION_UP -> {
                isTracking = false
                // A stroke is only finished here if no second finger took part; the flag is then
                // reset for the next gesture.
                if (!secondFingerTouching) finishPath()
                secondFingerTouching = false
            }
        }
        // After pinching, the inverse is refreshed so the next stroke maps correctly.
        if (startScaling) refreshDrawParams() else if (!inTouch) alphaMaker.drawLastLine()
        view.invalidate()
    }

    /**
     * Compares the current finger distance with the baseline, then moves the baseline after each
     * applied step, so the scale compounds from step to step.
     */
    private fun scaleAroundPinch(event: MotionEvent) {
        val current = event.calculateDistance()
        val changed = (current / inTouchDistance).toFloat()
        val additional = changed * currentScaleRatio / currentScaleRatio

        // Changes under 5% are ignored until the pinch first really scales, so small jitter as the
        // second finger lands does not zoom. For example, a distance going from 100 to 103 gives
        // 1.03 and is ignored; the baseline stays, so slow steady spreading still adds up.
        if (abs(additional - 1) < 0.05 && !secondFingerHasTouched) return
        inTouchDistance = current
        secondFingerHasTouched = true
        with(event.center()) {
            var x = this.x
            var y = this.y
            matrix.mapRect(imageRegionForShow, imageRegion)
            // When the pinch centre lies outside the shown image, each axis snaps to its nearer
            // edge, so the pivot lands on a corner of the image even if only one axis was outside.
            if (!imageRegionForShow.contains(x, y)) {
                x = if (abs(x - imageRegionForShow.left) < abs(x - imageRegionForShow.right)) {
                    imageRegionForShow.left
                } else {
                    imageRegionForShow.right
                }
                y = if (abs(y - imageRegionForShow.top) < abs(y - imageRegionForShow.bottom)) {
                    imageRegionForShow.top
                } else {
                    imageRegionForShow.bottom
                }
            }
            matrix.postScale(additional, additional, x, y)
            lastPivotX = x
            lastPivotY = y
        }
        updateCurrentScaleRatio()
    }

    /**
     * Pans by how far the focal point moved since the last call, using the pinch centre in mode 2
     * and the single pointer otherwise. Clamping keeps the image overlapping the view. For
     * example, with a view width of 1000, a region from 0 to 800 and a scale of 2, translate x
     * stays between -1600 and 1000.
     */
    private fun moveImage(event: MotionEvent) {
        val x: Float
        val y: Float
        if (mode == 2L) {
            val pivot = event.center()
            x = pivot.x
            y = pivot.y
        } else {
            x = event.x
            y = event.y
        }
        val currentScaleRatio = getMatrixValue(matrix, drawPoints, 0)
        val movedX = x - startX
        startX = x
        val translatedX = getMatrixValue(matrix, drawPoints, 2)
        val targetX = movedX + translatedX
        val minX = -imageRegion.right * currentScaleRatio
        val maxX = view.width - imageRegion.left * currentScaleRatio
        val translateX = clamp(minX, maxX, targetX) - translatedX

        val movedY = y - startY
        startY = y
        val translatedY = getMatrixValue(matrix, drawPoints, 5)
        val targetY = movedY + translatedY
        val minY = -imageRegion.bottom * currentScaleRatio
        val maxY = view.height - imageRegion.top * currentScaleRatio
        val translateY = clamp(minY, maxY, targetY) - translatedY

        matrix.postTranslate(translateX, translateY)
    }

    fun getOnMoveListener() = onMoveListenerHolder

    /**
     * Compares event.action without masking, so multi-pointer actions match no branch.
     */
    private fun drawEvent(event: MotionEvent) {
        eventPoint[0] = event.x
        eventPoint[1] = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startDrawPath()
            MotionEvent.ACTION_MOVE -> extendPath()
            MotionEvent.ACTION_UP -> finishPath()
        }
        if (!inTouch) alphaMaker.drawLastLine()
        view.invalidate()
    }

    fun setScale(showScaleRatio: Float, minScale: Float, maxScale: Float) {
        this.showScaleRatio = showScaleRatio
        this.scaleMin = minScale
        this.scaleMax = maxScale
    }

    fun startScalingMode() {
        inTouch = true
    }

    /**
     * Samples the touch in mask pixels and skips it while the squared distance is below 1 /
     * currentScaleRatio. At zoom 2, for example, the threshold is 0.5. quadTo uses the last point
     * as control and the midpoint as end, which smooths the stroke.
     */
    private fun extendPath() {
        drawingPath?.apply {
            inTouch = false
            previousPoint = getPointOnAlpha(eventPoint, previousPoint)
            val distance = square((currentPoint[0] - previousPoint[0]).toDouble()) +
                    square((currentPoint[1] - previousPoint[1]).toDouble())
            if (distance < 1 / currentScaleRatio) return
            quadTo(currentPoint[0], currentPoint[1], (previousPoint[0] + currentPoint[0]) / 2,
                    (previousPoint[1] + currentPoint[1]) / 2)
            currentPoint[0] = previousPoint[0]
            currentPoint[1] = previousPoint[1]
            onMoveListenerHolder?.onTransform(previousPoint[0], previousPoint[1], currentScaleRatio * showScaleRatio)
        }
    }

    // <editor-fold > transform animator

    fun animateTransform() {
        matrixAnimator.animateBetween(start, end)
    }

    /**
     * One finger pans and two fingers pinch; lifting the last finger snaps the scale back into
     * range.
     */
    private fun moveAndScaleEvent(event: MotionEvent) {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                cancelAnimation()
                startScaling = false
                isTracking = true
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                cancelAnimation()
                isTracking = true
                startScaling = true
                inTouchDistance = event.calculateDistance()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                isTracking = false
                startScaling = false
                limitScale()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isTracking) return
                // In this mode a pinch only scales and does not pan.
                if (startScaling) {
                    scaleAroundPinch(event)
                } else {
                    moveImage(event)
                }
                view.invalidate()
            }
            MotionEvent.ACTION_UP -> {
                if (!isTracking) return
                isTracking = false
                limitScale()
            }
        }
        refreshDrawParams()
    }

    /**
     * Must run after every matrix change so that getPointOnAlpha uses the current inverse.
     */
    fun refreshDrawParams() {
        matrix.invert(invertPosition)
        view.setAlphaPaint()
    }

    fun updateCurrentScaleRatio() {
        currentScaleRatio = getMatrixValue(matrix, drawPoints, 0)
    }

    /**
     * extendPath adds the final sample and lineTo ends at it. Without an open stroke this does
     * nothing.
     */
    private fun finishPath() {
        extendPath()
        drawingPath?.apply {
            lineTo(previousPoint[0], previousPoint[1])
            drawingPath = null
            alphaMaker.removeUselessPath()
            onMoveListenerHolder?.onReset()
        }
    }

    /**
     * Outside the range, the scale goes to the nearer bound around the last pivot. At or below 1
     * it recentres through scale instead. For example, with bounds 1 to 4, a ratio of 5 scales by
     * 0.8 around the pivot, while a ratio of 0.8 recentres at 1. currentScaleRatio takes the
     * target at once while matrix animates.
     */
    private fun limitScale() {
        val outOfScaleRange = currentScaleRatio < scaleMin || currentScaleRatio > scaleMax
        // Triggers when the ratio is outside the range from scaleMin to scaleMax, or at or
        // below 1.
        if (outOfScaleRange || currentScaleRatio <= 1f) {
            val newScale = if (currentScaleRatio > scaleMax) scaleMax else scaleMin
            val additional = newScale / currentScaleRatio
            if (currentScaleRatio <= 1) scale(
                    currentScaleRatio.takeIf { !outOfScaleRange } ?: newScale, imageWidth, imageHeight)
            else {
                start.set(matrix)
                matrix.postScale(additional, additional, lastPivotX, lastPivotY)
                end.set(matrix)
            }
            animateTransform()
            if (outOfScaleRange) currentScaleRatio = newScale
        }
    }

    /**
     * The path is handed to alphaMaker before its first point, so the mask holds it while the
     * finger draws.
     */
    private fun startDrawPath() {
        if (drawingPath != null) return
        if (!inTouch) alphaMaker.keepLastLine()
        currentPoint = getPointOnAlpha(eventPoint, currentPoint)
        drawingPath = Path()
        alphaMaker.addPath(drawingPath!!)
        drawingPath!!.moveTo(currentPoint[0], currentPoint[1])
    }

    /**
     * Stops the animator so that a new touch takes over matrix.
     */
    private fun cancelAnimation() {
        matrixAnimator.cancel()
    }
    // </editor-fold>
}
