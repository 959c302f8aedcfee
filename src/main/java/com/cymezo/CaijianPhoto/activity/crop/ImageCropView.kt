/*
 * Shows a bitmap under a fixed crop box sized to a target width and height, dims everything
 * outside the box, and lets the user drag with one finger or pinch with two to place the image
 * before cropping. Two scales multiply in transMatrix: scale or scaleWithRatio in target pixels
 * per image pixel, and scaleRatio in view pixels per target pixel. Offsets are view pixels from
 * the box's top-left corner. setTarget, onSizeChanged and resetPadding lay out the box and mask,
 * setImage fits and centres the bitmap, the touch handlers edit and clamp the matrix, and
 * croppedImage replays that matrix into a target-sized bitmap.
 */
package com.cymezo.CaijianPhoto.activity.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cymezo.CaijianPhoto.R
import com.cymezo.idphotolite.util.AppUtils
import com.cymezo.idphotolite.util.CommonUtils
import com.cymezo.idphotolite.util.PaintUtils
import com.cymezo.idphotolite.ui.view.gesture.calculateDistance
import com.cymezo.idphotolite.ui.view.gesture.center
import com.cymezo.idphotolite.ui.view.gesture.clamp
import com.cymezo.idphotolite.ui.view.gesture.getMatrixValue

class ImageCropView(context: Context, attr: AttributeSet) : View(context, attr) {

    // 左右边距
    private var padding = 0F

    // 空白处颜色
    private var fillColor = 0

    // 目标图像大小
    private var targetWidth = 0
    private var targetHeight = 0

    // 原图大小
    private var imageWidth = 0
    private var imageHeight = 0

    // 双指时一次touch event的位移
    private var touchDistance = 0.0

    // scalle
    private var scaleMin = scaleMinDefault
    /**
     * Last nonzero scaleRatio, kept so conversions still work while the box is collapsed and
     * scaleRatio is 0.
     */
    private var oldTargetScaleRatio = 1f
    /**
     * Initial image scale in target pixels per image pixel; pinch zoom changes only the matrix, so
     * resetPadding reapplies this starting scale and offset.
     */
    private var scale = 1f
    private var defaultScale = 1f

    private lateinit var maskColorPaint: Paint
    private lateinit var maskPath: Path

    private lateinit var imagePaint: Paint
    private lateinit var transMatrix: Matrix
    /**
     * Scratch array that getMatrixValue reads matrix entries into.
     */
    private lateinit var values: FloatArray

    /**
     * The crop box in view coordinates, centred in the view.
     */
    private lateinit var imageRegion: RectF
    private var image: Bitmap? = null

    // view大小
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * View pixels per target pixel; 0 means padding left no room and the box is collapsed.
     */
    private var scaleRatio = 0F

    /**
     * Cleared when a second finger lifts, so moves are ignored until a fresh ACTION_DOWN.
     */
    private var inTouch = false

    private var secondFingerTouched = false
    private var startX = 0F
    private var startY = 0F

    private var offsetX = 0F
    private var offsetY = 0F

    // white stroke and text
    private val whitePaint = Paint()
    private val textOffset = AppUtils.dpToPx(15f)

    var onPaddingCalculated: ((RectF) -> Unit)? = null

    /**
     * Current horizontal offset in view pixels, read back from the matrix after gestures have
     * changed it.
     */
    private val offsetXWithScale: Float
        get() = getMatrixValue(transMatrix, values, Matrix.MTRANS_X) - imageRegion.left

    private val offsetYWithScale: Float
        get() = getMatrixValue(transMatrix, values, Matrix.MTRANS_Y) - imageRegion.top

    /**
     * Current image scale in target pixels per image pixel, recovered by dividing out the view
     * ratio.
     */
    private val scaleWithRatio: Float
        get() = getMatrixValue(transMatrix, values, Matrix.MSCALE_X) / getCurrentScaleRatio()

    init {
        // read the xml attrs
        val attributes = context.obtainStyledAttributes(attr, R.styleable.ImageCropView)
        val maskColor = attributes.getColor(1, 0xCC000000.toInt())
        padding = attributes.getDimension(2, 0F)
        fillColor = attributes.getColor(0, 0xFF7F7F7F.toInt())
        // The TypedArray must be recycled once its values are read.
        attributes.recycle()

        this.maskColorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskColorPaint.isFilterBitmap = true
        maskColorPaint.color = maskColor

        maskPath = Path()

        imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        imagePaint.isFilterBitmap = true

        transMatrix = Matrix()

        values = FloatArray(9)

        imageRegion = RectF()

        PaintUtils.smoothPaint(whitePaint)
        whitePaint.color = CommonUtils.loadColor(context, R.color.White)
        whitePaint.strokeWidth = AppUtils.dpToPx(1f).toFloat()
        whitePaint.textSize = AppUtils.dpToPx(13f).toFloat()

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // fill empty background
        canvas.drawColor(fillColor)

        canvas.save()
        // draw bitmap
        if (image != null && scaleRatio != 0F) {
            canvas.concat(transMatrix)
            canvas.drawBitmap(image!!, 0F, 0F, imagePaint)
        }

        canvas.restore()

        // draw mask
        canvas.drawPath(maskPath, maskColorPaint)
        drawWhiteRectAndText(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        resetPadding(false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Masking drops the pointer index, so secondary-pointer events match the plain action
        // constants.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                secondFingerTouched = false
                inTouch = true
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_UP -> {
                inTouch = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                inTouch = true
                secondFingerTouched = true
                touchDistance = event.calculateDistance()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                inTouch = false
                secondFingerTouched = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!inTouch) return true
                if (secondFingerTouched) {
                    zoom(event)
                } else {
                    move(event)
                }
                invalidate()
            }
            else -> {
                return super.onTouchEvent(event)
            }
        }
        return true
    }

    /**
     * setTarget should run first: with a zero target size scaleMin becomes 0 and the box is empty.
     */
    internal fun setImage(image: Bitmap) {
        this.image = image
        this.imageWidth = image.width
        this.imageHeight = image.height
        val widthRatio = 1f * this.targetWidth / this.imageWidth
        val heightRatio = 1f * this.targetHeight / this.imageHeight
        // Smallest scale where the image still covers the target on both axes, e.g. a 1200x1600
        // image and a 600x800 target give 0.5.
        this.scaleMin = Math.max(widthRatio, heightRatio)
        // An image smaller than the target starts at scaleMin, so it still covers the box.
        this.scale = Math.max(1f, scaleMin)
        // Posted so the offsets use imageRegion as it stands when the runnable runs; they centre
        // the image, e.g. box width 1000, ratio 1.667, scale 1 gives (1000 - 2000) / 2 = -500.
        post {
            offsetX = (imageRegion.width() - imageWidth * scale * getCurrentScaleRatio()) / 2
            offsetY = (imageRegion.height() - imageHeight * scale * getCurrentScaleRatio()) / 2
            trans(scale, offsetX, offsetY)
            invalidate()
        }
    }

    /**
     * Fits the target aspect into the view minus padding on each side, e.g. view 1080x1920,
     * padding 40, target 600x800 gives min(1000/600, 1840/800) = 1.667, a 1000x1333 box at left
     * 40, top 293.
     */
    private fun calculateMaskBounds() {
        if (scaleRatio != 0F) {
            oldTargetScaleRatio = scaleRatio
        }
        val moveWidth = 2 * padding
        val availableWidth = viewWidth.toFloat() - moveWidth
        val imageSizeWidth = 1F * availableWidth / targetWidth
        val availableHeight = viewHeight.toFloat() - moveWidth
        val imageSizeHeight = 1F * availableHeight / targetHeight
        scaleRatio = Math.min(imageSizeWidth, imageSizeHeight)
        val boxWidth = scaleRatio * targetWidth
        val boxHeight = scaleRatio * targetHeight
        val left = (viewWidth.toFloat() - boxWidth) / 2
        val top = (viewHeight.toFloat() - boxHeight) / 2
        imageRegion.set(left, top, boxWidth + left, boxHeight + top)
        // The callback sees the fitted box before the collapse check below can shrink it to a
        // point.
        onPaddingCalculated?.invoke(imageRegion)

        if (2 * padding >= viewHeight || 2 * padding >= viewWidth) {
            imageRegion.set(
                    (viewWidth / 2).toFloat(),
                    (viewHeight / 2).toFloat(),
                    (viewWidth / 2).toFloat(),
                    (viewHeight / 2).toFloat()
            )
            this.scaleRatio = 0F
        }
    }

    private fun getCurrentScaleRatio(): Float {
        return if (scaleRatio == 0F) oldTargetScaleRatio else scaleRatio
    }

    /**
     * Even-odd filling of the box inside the full-view rectangle paints only the area outside the
     * box.
     */
    private fun initMask() {
        maskPath.reset()
        maskPath.addRect(imageRegion, Path.Direction.CW)
        maskPath.addRect(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), Path.Direction.CCW)
        maskPath.fillType = Path.FillType.EVEN_ODD
    }

    /**
     * Clamps each offset to [maxOffset, 0] so the image edges stay outside the box, e.g. a
     * 2000-pixel-wide image in a 1000-pixel box allows offsets from -1000 to 0.
     */
    private fun adjustOffset() {
        var offsetX = offsetXWithScale
        var offsetY = offsetYWithScale
        val currentScale = scaleWithRatio
        val maxOffsetX = imageRegion.width() - imageWidth * scaleRatio * currentScale
        val maxOffsetY = imageRegion.height() - imageHeight * scaleRatio * currentScale
        offsetX = clamp(maxOffsetX, 0f, offsetX)
        offsetY = clamp(maxOffsetY, 0f, offsetY)
        trans(currentScale, offsetX, offsetY)
    }

    /**
     * Used while the box is collapsed: a drag on an axis snaps that offset to -image size times
     * scale for a negative delta or to the target size for a positive one, then scales it by
     * oldTargetScaleRatio.
     */
    private fun adjustOffsetWhileRatioIsZero(dx: Float, dy: Float) {
        var offsetX = offsetXWithScale
        var offsetY = offsetYWithScale
        offsetX = if (dx < 0) -imageWidth * scale else offsetX
        offsetY = if (dy < 0) -imageHeight * scale else offsetY
        offsetX = if (dx > 0) targetWidth * 1F else offsetX
        offsetY = if (dy > 0) targetHeight * 1F else offsetY

        trans(scale, offsetX * oldTargetScaleRatio, offsetY * oldTargetScaleRatio)
    }

    /**
     * Rebuilds the matrix from scratch; scaling before translating keeps the offset in unscaled
     * view pixels.
     */
    private fun trans(ratio: Float, dx: Float, dy: Float) {
        transMatrix.reset()
        transMatrix.postScale(ratio * getCurrentScaleRatio(), ratio * getCurrentScaleRatio())
        transMatrix.postTranslate(imageRegion.left + dx, imageRegion.top + dy)
    }

    private fun drawWhiteRectAndText(canvas: Canvas) {
        whitePaint.style = Paint.Style.STROKE
        canvas.drawRect(imageRegion, whitePaint)

        whitePaint.style = Paint.Style.FILL
        // Ascent is negative, so half of descent plus ascent recentres the text vertically before
        // the fixed gap is added.
        val textOffsetY = (whitePaint.descent() + whitePaint.ascent()) / 2 + textOffset
        canvas.drawText("$targetWidth px", imageRegion.centerX(), imageRegion.top - textOffsetY, whitePaint)
        // The rotation is not undone, so the height label has to be the last thing drawn.
        canvas.rotate(90F, imageRegion.right + textOffsetY, imageRegion.centerY())
        canvas.drawText("$targetHeight px", imageRegion.right + textOffsetY, imageRegion.centerY(), whitePaint)
    }

    /**
     * True treats offsetX and offsetY as target pixels and converts them; false uses them as view
     * pixels.
     */
    private fun initMatrix(useScaleRatio: Boolean) {
        if (useScaleRatio) {
            trans(scale, offsetX * getCurrentScaleRatio(), offsetY * getCurrentScaleRatio())
        } else {
            trans(scale, offsetX, offsetY)
        }
    }

    /**
     * Requires setImage first; copies the screen matrix, moves the box corner to the origin and
     * divides out the view ratio, e.g. on-screen scale 1.667 with ratio 1.667 draws one target
     * pixel per image pixel.
     */
    internal fun croppedImage(): Bitmap {
        val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val targetMatrix = Matrix()
        targetMatrix.set(transMatrix)
        targetMatrix.postTranslate(-imageRegion.left, -imageRegion.top)
        targetMatrix.postScale(1F / getCurrentScaleRatio(), 1F / getCurrentScaleRatio())

        canvas.drawBitmap(image!!, targetMatrix, imagePaint)

        return output
    }

    private fun zoom(event: MotionEvent) {
        if (scaleRatio == 0F) return
        val distance = event.calculateDistance()
        val center = event.center()
        // touchDistance is updated every move, so each factor is relative to the previous event.
        val factor = (distance / touchDistance).toFloat()
        touchDistance = distance

        var currentScale = scaleWithRatio

        // Clamps the new absolute scale, then divides to get the step applied, e.g. scale 2 with
        // factor 6 clamps to 10, a step of 5 around the finger midpoint.
        currentScale = clamp(scaleMin, MAX_SCALE, currentScale * factor) / currentScale

        transMatrix.postScale(currentScale, currentScale, center.x, center.y)
        adjustOffset()
    }

    /**
     * Applies the delta since the last event, then clamps, or snaps while the box is collapsed.
     */
    private fun move(event: MotionEvent) {
        val dx = event.x - startX
        val dy = event.y - startY
        startX = event.x
        startY = event.y
        transMatrix.postTranslate(dx, dy)
        if (scaleRatio == 0F) {
            adjustOffsetWhileRatioIsZero(dx, dy)
        } else {
            adjustOffset()
        }
    }

    internal fun setTarget(_width: Int, _height: Int) {
        targetWidth = _width
        targetHeight = _height
        resetPadding(false)
        invalidate()
    }

    private fun resetPadding(useScaleRatio: Boolean) {
        // Each of these is needed: calculateMaskBounds divides by the target size, and the view
        // size is 0 before layout.
        if (viewHeight != 0
                && viewWidth != 0
                && targetWidth != 0
                && targetHeight != 0) {
            calculateMaskBounds()
            initMatrix(useScaleRatio)
            initMask()
            invalidate()
        }
    }

    companion object {

        private const val scaleMinDefault = 0.01F
        private const val MAX_SCALE = 10f
    }
}
