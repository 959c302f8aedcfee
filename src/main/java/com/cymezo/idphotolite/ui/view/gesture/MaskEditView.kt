/*
 * Shows an image cut out by an editable alpha mask over a background paint, and passes touches to
 * a DragHelper whose modes are none, draw and erase. Setup has to run in order. setTarget fixes
 * the output size, setViewMatrix maps original-image pixels into that size and fits it to the
 * view, and setImage builds the AlphaMask, the DragHelper and the target-sized shader and result
 * bitmaps. Each onDraw rebuilds result from the background and the image-filled mask, then draws
 * it into the fitted region under the DragHelper matrix. drawAlphaToOriginMask writes the edited
 * alpha back into the caller's mask bitmap.
 */
package com.cymezo.idphotolite.ui.view.gesture

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.LongDef
import app.mask.drag.AlphaMask
import app.mask.drag.DragHelper
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.photo.Backdrop
import com.cymezo.idphotolite.util.CommonUtils
import java.nio.ByteBuffer
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class MaskEditView : View {
    companion object {
        /**
         * Both are dp values converted to pixels in updateScaleLimits. MAX_SIZE_DP bounds how
         * small the whole target may shrink, and MARGIN_DP is the on-screen size of one target
         * pixel at the largest zoom.
         */
        const val MAX_SIZE_DP = 200f
        const val MARGIN_DP = 15f
    }

    lateinit var alphaMaker: AlphaMask
        private set

    /**
     * Maps original-image pixels into target pixels; setBackShader draws through it, and
     * setViewMatrix inverts it to find drawRegion.
     */
    private lateinit var viewMatrix: Matrix
    private lateinit var backdrop: Backdrop
    lateinit var dragHelper: DragHelper
        private set
    private lateinit var gradientPaint: Paint
    private lateinit var imagePaint: Paint
    private lateinit var originMaskCanvas: Canvas
    private lateinit var resultCanvas: Canvas
    private lateinit var resultPaint: Paint
    private lateinit var imageRegion: RectF
    /**
     * The target rect expressed in original-mask pixels and rounded; drawAlphaToOriginMask writes
     * the edited alpha into exactly this area of maskImage.
     */
    private lateinit var drawRegion: Rect
    private lateinit var drawRegionF: RectF
    /**
     * Target-sized opaque copy of the image, used as imagePaint's shader; drawing, touch handling
     * and zooming do nothing while it is null, which lasts until setImage.
     */
    private var shaderBitmap: Bitmap? = null
    private var image: Bitmap? = null
    private var maskImage: Bitmap? = null
    /**
     * Rebuilt on every onDraw and kept across setImage calls while its size still matches the
     * target.
     */
    var result: Bitmap? = null
        private set

    /**
     * 是否允许更改
     */
    var enableMoving = false

    private var borderColor = 0

    /**
     * 是否显示选区批注
     */
    var showMask = true

    /**
     * 画笔大小 单位：px
     */
    private var penSize = 0f

    /**
     *  画笔羽化程度 单位：px
     */
    private var penFeather = 0f

    /**
     * 画笔透明度
     */
    private var penAlpha = 255

    /**
     * 图片的显示范围于控件的边距
     */
    private var padding = 0f

    /**
     * 目标图片的宽高
     */
    private var targetX = 0
    private var targetY = 0

    /**
     * 显示时的缩放比例
     */
    private var showScaleRatio = 0f

    /**
     * Set only by onSizeChanged, so they are 0 before layout, which calculateImageRegion treats as
     * no room.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Set at the end of setImage; setAlphaPaint and drawAlphaToOriginMask return early before then
     * because alphaMaker and dragHelper are still uninitialized lateinit properties.
     */
    private var initialized = false

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MaskEditView)
        initConfigs(a)
    }

    /**
     * The defaults passed to getDimensionPixelSize are raw pixels, so the pen defaults to a size
     * of 24px and a feather of 4px; the border colour read here is forced opaque by
     * setBoarderColor.
     */
    private fun initConfigs(array: TypedArray) {
        padding = array.getDimensionPixelSize(R.styleable.MaskEditView_image_padding, 0).toFloat()
        borderColor = array.getColor(R.styleable.MaskEditView_border_color, 0xFFFFFFFF.toInt())
        penSize = array.getDimensionPixelSize(R.styleable.MaskEditView_pen_size, 24).toFloat()
        penFeather = array.getDimensionPixelSize(R.styleable.MaskEditView_pen_feather, 4).toFloat()
        // Every attribute is read before the recycle, because the TypedArray must not be touched
        // afterwards.
        array.recycle()
        setBoarderColor(borderColor)
        imageRegion = RectF()
        gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            style = Paint.Style.FILL_AND_STROKE
        }
        imagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
        }
        resultPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
        }
    }

    private fun updateScaleLimits() {
        // The lower bound is the smaller of the 1:1 scale and the scale at which the longer target
        // side spans MAX_SIZE_DP; the upper bound is the scale at which one target pixel spans
        // MARGIN_DP.
        val minScale = min(context.dp2px(MAX_SIZE_DP) / showScaleRatio / max(targetX, targetY), 1 / showScaleRatio)
        val maxScale = context.dp2px(MARGIN_DP) / showScaleRatio
        // Both bounds are computed relative to the fit ratio, which is passed alongside them.
        dragHelper.setScale(showScaleRatio, minScale, maxScale)
    }

    /**
     * Converts screen pixels into target pixels. For example, a penSize of 24 with a fit ratio of
     * 3.4 and a current zoom of 2 gives a size of 24/3.4/2*2 ≈ 7.06 and a feather of 4/3.4/2 ≈
     * 0.59. The values are fixed at call time, so they only follow the zoom when this runs again.
     */
    internal fun setAlphaPaint() {
        if (!initialized) return
        alphaMaker.setSize(penSize / showScaleRatio / dragHelper.getCurrentScaleRatio() * 2)
        alphaMaker.setFeather(penFeather / showScaleRatio / dragHelper.getCurrentScaleRatio())
        alphaMaker.setAlpha(penAlpha)
    }

    /**
     * The first rect covers all of result with the background, so the previous frame never shows
     * through. The mask, or the whole rect when showMask is off, is then drawn with imagePaint,
     * which carries the image shader.
     */
    private fun drawResult() {
        resultCanvas.drawRect(0f, 0f, targetX.toFloat(), targetY.toFloat(), gradientPaint)
        if (showMask) {
            resultCanvas.drawBitmap(alphaMaker.alpha, 0f, 0f, imagePaint)
        } else {
            resultCanvas.drawRect(0f, 0f, targetX.toFloat(), targetY.toFloat(), imagePaint)
        }
    }

    /**
     * Fits the target inside the padded view and centres it. For example, a 1080x1440 view with
     * padding 30 and a 300x400 target gives min(1020/300, 1380/400) = 3.4, a 1020x1360 size and
     * the region (30, 40, 1050, 1400).
     */
    private fun calculateImageRegion() {
        showScaleRatio = min((viewWidth - 2 * padding) * 1.0f / targetX, (viewHeight - 2 * padding) * 1.0f / targetY)
        val width = targetX * showScaleRatio
        val height = targetY * showScaleRatio
        imageRegion.set((viewWidth - width) / 2, (viewHeight - height) / 2, width + (viewWidth - width) / 2, height + (viewHeight - height) / 2)
        // When the padding leaves no room, the region collapses to the view centre and the ratio
        // becomes 0.
        if (2 * padding >= viewHeight || 2 * padding >= viewWidth) {
            imageRegion.set(viewWidth / 2f, viewHeight / 2f, viewWidth / 2f, viewHeight / 2f)
            showScaleRatio = 0f
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The border colour is opaque, so this fills the whole view before the transformed result
        // is drawn.
        canvas.drawColor(borderColor)
        if (shaderBitmap != null) {
            // 在dragHelper的转换矩阵内画选区的批注
            canvas.concat(dragHelper.getMatrix())
            // result is rebuilt every frame, so edits to the mask and changes to the background or
            // shader appear on the next invalidate.
            drawResult()
            // 单纯画出mask的结果图
            canvas.drawBitmap(result!!, null, imageRegion, resultPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true consumes the gesture even when editing is disabled, so parent views do
        // not receive it.
        if (!enableMoving) return true
        return if (shaderBitmap != null) dragHelper.handleEvent(event) else true
    }

    fun setBackShader(bitmap: Bitmap?) {
        // The bitmap is in original pixels, like the mask, and viewMatrix maps it into the target;
        // one whose size differs from the mask is ignored, leaving the current shader in place.
        if (!CommonUtils.isSizeMatch(bitmap, maskImage?.width ?: 0, maskImage?.height ?: 0)) return
        if (bitmap != null) {
            // The loop treats every 4 bytes as one pixel, which is the ARGB_8888 layout that
            // opaqueCopy is created with.
            val buffer = ByteBuffer.allocate(bitmap.byteCount)
            bitmap.copyPixelsToBuffer(buffer)
            val pixels = buffer.array()

            for (i in 0 until pixels.size / 4) {
                pixels[i * 4 + 3] = 0xFF.toByte() // 每个像素的第4个字节是alpha，全部设为不透明
            }
            val opaqueCopy = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            opaqueCopy.copyPixelsFromBuffer(ByteBuffer.wrap(pixels))
            // 结果画在shaderBitmap上，作为imagePaint的shader
            Canvas(shaderBitmap!!).drawBitmap(opaqueCopy, viewMatrix, resultPaint)
            // The shader and result are both target-sized and drawn from the origin, so shader
            // pixels line up with result pixels.
            val shader = BitmapShader(shaderBitmap!!, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            imagePaint.shader = shader
            invalidate()
        }
    }

    fun setBackgroundShader(bitmap: Bitmap) {
        setBackgroundShader(BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT))
    }


    fun setBoarderColor(color: Int) {
        // The alpha byte is forced to FF; for example, 0x00336699 becomes 0xFF336699.
        borderColor = color or 0xFF000000.toInt()
    }


    /**
     * dragHelper is lateinit, so this and setOnMoveListener throw if called before setImage.
     */
    fun setMode(@ControlMode mode: Long) {
        dragHelper.setMode(mode)
    }

    fun setOnMoveListener(listener: TransformListener) {
        dragHelper.setOnMoveListener(listener)
    }

    /**
     * Only stores the value; it takes effect at the next setViewMatrix, which recomputes the image
     * region.
     */
    fun setPadding(padding: Float) {
        this.padding = padding
    }

    fun setPenAlpha(alpha: Int) {
        penAlpha = alpha
        // Before setImage the pen setters only store their value, and setImage applies it through
        // setAlphaPaint.
        setAlphaPaint()
    }

    fun setPenFeather(feather: Float) {
        penFeather = feather
        setAlphaPaint()
    }

    fun setPenSize(size: Float) {
        penSize = size
        setAlphaPaint()
    }

    fun setRevokeListener(listener: OnToggleListener) {
        // alphaMaker must already exist, either created or passed in by setImage.
        alphaMaker.canRevokeChangeListener = { listener.onToggle(it) }
    }

    /**
     * 缩放批注以适应view
     */
    fun showFit() {
        // A scale of 1 draws the target exactly into imageRegion, the fitted size.
        showInScale(1f)
    }

    /**
     * 将alphaMaker绘制的alpha线到原始的蒙版上
     */
    fun drawAlphaToOriginMask() {
        if (!initialized) return
        alphaMaker.redraw()
        // drawRegion is first painted with clearPaint, and then the target-sized alpha is drawn
        // scaled into the same rect with copyPaint, so the edit lands only inside the area the
        // target covers.
        originMaskCanvas.drawRect(drawRegion, alphaMaker.clearPaint)
        originMaskCanvas.drawBitmap(alphaMaker.alpha, null, drawRegion, alphaMaker.copyPaint)
        alphaMaker.clearPath()
    }

    /**
     * 撤销
     */
    fun undo() {
        // Needs both dragHelper and alphaMaker, so it is only valid after setImage.
        dragHelper.startScalingMode()
        alphaMaker.undo()
        invalidate()
    }

    /**
     * 显示为原始大小
     * 1:1显示
     */
    fun showOriginPosition() {
        // A scale of 1/showScaleRatio undoes the fit ratio and shows target pixels at screen size;
        // this is the same value as the 1:1 limit in updateScaleLimits.
        showInScale(1 / showScaleRatio)
    }

    private fun showInScale(scale: Float) {
        if (shaderBitmap != null) {
            // The displayed size of the target, that is the target times the fit ratio, is passed
            // along with the scale.
            dragHelper.scale(scale, targetX * showScaleRatio, targetY * showScaleRatio)
            dragHelper.refreshDrawParams()
            dragHelper.updateCurrentScaleRatio()
            dragHelper.animateTransform()
            invalidate()
        }
    }

    private fun setLine(lines: LinkedList<AlphaMask.Line>) {
        alphaMaker.lines = lines
    }

    /**
     * Both getters read alphaMaker, so they throw before setImage.
     */
    val line: LinkedList<AlphaMask.Line>
        get() = alphaMaker.lines

    val mask: Bitmap
        get() = alphaMaker.alpha

    /**
     * Restricts setMode's argument to the three Mode values during source checks; SOURCE retention
     * keeps it out of the compiled class.
     */
    @LongDef(Mode.MODE_NONE, Mode.MODE_DRAW, Mode.MODE_ERASE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ControlMode

    interface Mode {
        companion object {
            const val MODE_NONE = 0L
            const val MODE_DRAW = 1L
            const val MODE_ERASE = 2L
        }
    }

    /**
     * Must run before each setViewMatrix, because that call maps drawRegionF in place and this is
     * where it is reset to the full target rect.
     */
    fun setTarget(x: Int, y: Int): MaskEditView {
        targetX = x
        targetY = y
        drawRegion = Rect()
        drawRegionF = RectF(0f, 0f, targetX.toFloat(), targetY.toFloat())
        return this
    }

    fun setBackgroundShader(shader: Shader) {
        gradientPaint.shader = shader
        invalidate()
    }


    /**
     * Only stores the value; no drawing here reads it.
     */
    fun setBackdrop(backdrop: Backdrop): MaskEditView {
        this.backdrop = backdrop
        return this
    }

    fun setBackgroundGradient(@ColorInt startColor: Int, @ColorInt endColor: Int) {
        // Ignored before setImage. The gradient runs vertically in result coordinates from the top
        // to targetY, so a 400-pixel-high target blends startColor at y=0 into endColor at y=400.
        if (shaderBitmap != null) {
            val shader = LinearGradient(0f, 0f, 0f, targetY.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
            setBackgroundShader(shader)
        }
    }

    /**
     * For example, if the matrix maps x to 0.5x-100 and y to 0.5y-50, a 300x400 target inverts to
     * drawRegion (200, 100, 800, 900). A matrix that cannot be inverted leaves inverse as
     * identity, so drawRegion equals the target rect.
     */
    fun setViewMatrix(matrix: Matrix): MaskEditView {

        this.viewMatrix = matrix
        val inverse = Matrix()
        viewMatrix.invert(inverse)
        inverse.mapRect(drawRegionF)
        drawRegion.set(
                drawRegionF.left.roundToInt(),
                drawRegionF.top.roundToInt(),
                drawRegionF.right.roundToInt(),
                drawRegionF.bottom.roundToInt())
        calculateImageRegion()
        return this
    }

    fun setImage(image: Bitmap?, maskImage: Bitmap?, alphaMaker: AlphaMask?) {
        // A missing image or mask leaves the view exactly as it was.
        if (image == null || maskImage == null) return
        this.maskImage = maskImage
        this.image = image

        originMaskCanvas = Canvas(this.maskImage!!)
        // Passing an existing AlphaMask keeps its lines and state; otherwise a new one is built
        // over maskImage and drawRegion, which setViewMatrix must already have set.
        if (alphaMaker == null) {
            this.alphaMaker = AlphaMask(this.maskImage!!, targetX, targetY, drawRegion)
        } else {
            this.alphaMaker = alphaMaker
        }

        // imageRegion and showScaleRatio come from the last setViewMatrix, so the view must be
        // laid out and the matrix set before this call.
        dragHelper = DragHelper(this, this.alphaMaker)
                .setImageRegion(imageRegion)
                .setImageSize(targetX * showScaleRatio, targetY * showScaleRatio)

        shaderBitmap = Bitmap.createBitmap(targetX, targetY, Bitmap.Config.ARGB_8888)
        setBackShader(image)
        // A new bitmap is allocated only when CommonUtils.isSizeMatch rejects the current result
        // for the target size.
        if (!CommonUtils.isSizeMatch(result, targetX, targetY)) {
            result = Bitmap.createBitmap(targetX, targetY, Bitmap.Config.ARGB_8888)
        }
        resultCanvas = Canvas(result!!)

        // Set before the calls below because setAlphaPaint returns early while it is false.
        initialized = true
        updateScaleLimits()
        setAlphaPaint()
        this.alphaMaker.redraw()
        invalidate()
    }
}
