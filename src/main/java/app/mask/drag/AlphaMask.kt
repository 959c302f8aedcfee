/*
 * Keeps an ALPHA_8 mask made from a region of a source bitmap plus a stack of stroked paths, with
 * undo. The backup layer holds the source crop and the committed lines, while alpha is the visible
 * result, rebuilt as backup plus the newest line. The backup starts blank, and only redraw copies
 * the source into it. keepLastLine should run before the next addPath, or drawLastLine restores a
 * backup that lacks the previous line, and that line vanishes from alpha until redraw.
 */
package app.mask.drag

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import java.util.LinkedList

class AlphaMask(private val origin: Bitmap, private val width: Int, private val height: Int, private val drawRegion: Rect) {
    /**
     * Receives hasPath() after removeUselessPath, undo and clearPath, but addPath does not fire
     * it.
     */
    var canRevokeChangeListener: ((Boolean) -> Unit)? = null

    lateinit var alpha: Bitmap
        private set
    private lateinit var alphaCanvas: Canvas
    private lateinit var backup: Bitmap
    private lateinit var backupCanvas: Canvas
    lateinit var copyPaint: Paint
    lateinit var clearPaint: Paint
    private lateinit var pathPaint: Paint
    private lateinit var pathMeasure: PathMeasure
    lateinit var lines: LinkedList<Line>
    private val showRegion: Rect

    private var currentSize: Float = 0f
    private var currentFeather = 0f
    private var currentAlpha = 0

    init {
        require(origin.config == Bitmap.Config.ALPHA_8) { "bitmap config " }
        showRegion = Rect(0, 0, width, height)
        init()
    }

    private fun invokeListener() {
        canRevokeChangeListener?.invoke(hasPath())
    }

    private fun init() {
        alpha = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        alphaCanvas = Canvas(alpha)
        backup = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        backupCanvas = Canvas(backup)
        pathPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        pathPaint.isFilterBitmap = true
        pathPaint.style = Paint.Style.STROKE
        pathPaint.strokeCap = Paint.Cap.ROUND
        pathPaint.strokeJoin = Paint.Join.ROUND
        // SRC makes a stroke overwrite the mask values under it instead of blending with them, so
        // a low-alpha line lowers the mask where it passes.
        pathPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        copyPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        copyPaint.isFilterBitmap = true
        copyPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        clearPaint.isFilterBitmap = true
        // Used with drawPaint to reset every pixel of a layer to zero.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        lines = LinkedList()
        pathMeasure = PathMeasure()
    }

    // Restores the alpha layer from the backup and draws the newest line on top of it.
    fun drawLastLine() {
        if (lines.isEmpty()) return
        alphaCanvas.drawPaint(clearPaint)
        alphaCanvas.drawBitmap(backup, 0f, 0f, copyPaint)
        drawLine(alphaCanvas, lines.peekLast())
    }

    // Drops the newest line if it has zero length.
    fun removeUselessPath() {
        if (lines.isEmpty()) return
        val line = lines.peekLast()
        pathMeasure.setPath(line?.path, false)
        // Fires the listener even when nothing was removed.
        if (pathMeasure.length == 0f) lines.removeLast()
        invokeListener()
    }

    fun hasPath(): Boolean {
        return !lines.isEmpty()
    }

    fun undo() {
        if (lines.isEmpty()) {
            return
        }
        lines.removeLast()
        // Committed lines are merged into the backup pixels and cannot be subtracted, so every
        // remaining line is replayed from the source.
        redraw()
        invokeListener()
    }

    fun redraw() {
        alphaCanvas.drawPaint(clearPaint)
        backupCanvas.drawPaint(clearPaint)
        // Scales the drawRegion part of the source to fill the whole width by height layer.
        backupCanvas.drawBitmap(origin, drawRegion, showRegion, copyPaint)
        for (line in lines) {
            drawLine(backupCanvas, line)
        }
        alphaCanvas.drawBitmap(backup, 0f, 0f, copyPaint)
    }

    // Commits the newest line into the backup layer.
    fun keepLastLine() {
        if (lines.isNotEmpty()) {
            // Leaves alpha alone, since drawLastLine has already drawn this line there.
            drawLine(backupCanvas, lines.peekLast())
        }
    }

    fun clearPath() {
        // Leaves both bitmaps unchanged, so old strokes stay visible until redraw runs.
        lines.clear()
        invokeListener()
    }

    private fun drawLine(canvas: Canvas, line: Line?) {
        if (line == null) return
        pathPaint.alpha = line.alpha
        pathPaint.strokeWidth = line.width
        // A new filter is built for each line because feather differs per line; BlurMaskFilter
        // throws on a radius of zero or less, so such a line is drawn without blur.
        pathPaint.maskFilter = if (line.feather > 0f) BlurMaskFilter(line.feather, BlurMaskFilter.Blur.INNER) else null
        canvas.drawPath(line.path, pathPaint)
    }

    fun setSize(size: Float) {
        currentSize = size
    }

    fun setFeather(feather: Float) {
        // Non-finite values fall back to 1 so the blur radius stays finite; zero and negative
        // values pass through unchanged and draw without blur.
        currentFeather = if (feather.isInfinite() || feather.isNaN()) 1f else feather
    }

    fun setAlpha(alpha: Int) {
        currentAlpha = alpha
    }

    fun addPath(path: Path) {
        // Size, feather and alpha are captured now, so later setter calls do not change this line.
        // The Path is kept by reference, so later edits to it show on the next drawLastLine.
        lines.add(Line(path, currentSize, currentFeather, currentAlpha))
    }

    class Line(val path: Path, val width: Float, val feather: Float, val alpha: Int)
}
