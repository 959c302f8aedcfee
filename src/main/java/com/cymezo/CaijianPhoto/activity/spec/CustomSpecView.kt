/*
 * Runs a bottom dialog where the user types a custom ID photo size in pixels, an optional
 * resolution and optional min/max file sizes, and turns valid input into a PhotoSpec. Every text
 * change calls checkInput, which checks the fields in a fixed order, stores the parsed values in
 * the dialog's fields, and shows the first error in the errorHint view. The choose button is
 * enabled only while that hint is empty. Pressing it builds the spec from the stored values, hands
 * it to the CustomSpecListener and closes the dialog.
 */
package com.cymezo.CaijianPhoto.activity.spec

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cymezo.CaijianPhoto.R
import com.cymezo.idphotolite.bean.photo.Backdrop
import com.cymezo.idphotolite.bean.photo.PhotoPaper
import com.cymezo.idphotolite.bean.photo.PhotoPaperSlot
import com.cymezo.idphotolite.bean.photo.PhotoSpec
import com.cymezo.idphotolite.dialog.BaseBottomDialog

class CustomSpecView(activity: Context) : BaseBottomDialog(activity) {

    /**
     * Called by checkInput only after the pixel and file size checks pass. An empty field falls
     * back to 300, and a non-numeric entry parses to Int.MAX_VALUE, so it is reported as above
     * 600. Returns the error text, or an empty string if the value lies in 100..600.
     */
    private fun checkPpi(): String {
        val editText = findViewById<EditText>(R.id.ppi)
        val input = getTextValue(editText)
        // The dpi field is updated even when the value turns out to be out of range.
        dpi = if (input.isEmpty()) 300 else getInputValue(input)
        if (dpi < 100) {
            markRed(findViewById(R.id.ppi))
            return "分辨率不能小于 100"
        } else if (dpi > 600) {
            markRed(findViewById(R.id.ppi))
            return "分辨率不能大于 600"
        }
        return ""
    }

    /**
     * Reads widthPx, heightPx, dpi, minKB, maxKB and ratio as the last checkInput left them. The
     * choose button is only enabled after a pass with no error, so these values have passed
     * validation by the time it is clicked.
     */
    private fun createCustomSpec(): PhotoSpec {
        val slots = listOf(PhotoPaperSlot(100, 100, 0))
        val photoPaper = PhotoPaper(102, 152, 1205, 1795, slots)

        // The ratio has already been limited to above 0.6 and at most 1. For example, 300x400
        // gives 0.75 and uses narrowRatios, while 400x400 gives 1.0 and uses wideRatios.
        val calcRatios = if (ratio <= 0.8f) narrowRatios else wideRatios
        // The heights and widths in millimetres come from the pixel sizes at the chosen dpi. The
        // kilobyte limits are multiplied by 1024, so a max of 20 becomes 20480, and a null limit
        // stays null.
        return PhotoSpec(
                null,
                backdrops,
                pixelsToMm(heightPx, dpi),
                pixelsToMm(widthPx, dpi),
                heightPx,
                widthPx,
                maxKB?.let { it * 1024 },
                minKB?.let { it * 1024 },
                context.getString(R.string.custom_spec),
                photoPaper,
                calcRatios,
                "暂不支持冲印",
                null,
                dpi,
                null,
                1,
                false,
                false,
                0,
                0,
                0,
                null
        )
    }

    /**
     * Set in onCreate. Both show and dismiss use it, so neither may run before onCreate.
     */
    private lateinit var imm: InputMethodManager
    private var listener: CustomSpecListener? = null
    private var widthPx = 0
    private var heightPx = 0
    private var dpi = 300
    private var minKB: Int? = null
    private var maxKB: Int? = null
    private var ratio = 0f

    /**
     * Holds the five input fields in the order they are added in onCreate. markRed only recolours
     * fields in this list.
     */
    private val editTexts = ArrayList<EditText>()

    /**
     * Checks width first, then height, then their ratio, and stops at the first error. widthPx,
     * heightPx and ratio are stored as a side effect for createCustomSpec to read later. A
     * non-numeric entry becomes Int.MAX_VALUE, so it fails the upper bound check.
     */
    private fun getPixelError(): String {
        val widthIn = getTextValue(findViewById(R.id.widthSize))
        if (widthIn.isEmpty()) {
            markRed(findViewById(R.id.widthSize))
            return "照片宽度不能为空"
        }
        widthPx = getInputValue(widthIn)
        if (widthPx < SpecConstants.MIN_PIXEL_WIDTH) {
            markRed(findViewById(R.id.widthSize))
            return "照片宽度不能小于 70 像素"
        } else if (widthPx > SpecConstants.MAX_PIXEL_WIDTH) {
            markRed(findViewById(R.id.widthSize))
            return "照片宽度不能大于 1005 像素"
        }

        val heightIn = getTextValue(findViewById(R.id.heightSize))
        if (heightIn.isEmpty()) {
            markRed(findViewById(R.id.heightSize))
            return "照片高度不能为空"
        }
        heightPx = getInputValue(heightIn)
        if (heightPx < SpecConstants.MIN_PIXEL_HEIGHT) {
            markRed(findViewById(R.id.heightSize))
            return "照片高度不能小于 100 像素"
        } else if (heightPx > SpecConstants.MAX_PIXEL_HEIGHT) {
            markRed(findViewById(R.id.heightSize))
            return "照片高度不能大于 1595 像素"
        }

        // The 1f factor forces float division. Without it, 300/400 would truncate to 0 as an
        // integer.
        ratio = (1f * widthPx) / heightPx
        // Rejects ratios of 0.6 or below and anything above 1. For example, 300x500 gives exactly
        // 0.6 and is rejected, and a square photo is accepted.
        if (ratio <= 0.6) {
            markRed(findViewById(R.id.widthSize), findViewById(R.id.heightSize))
            return "照片宽高比过小"
        } else if (ratio > 1) {
            markRed(findViewById(R.id.widthSize), findViewById(R.id.heightSize))
            return "照片宽度不能大于高度"
        }
        return ""
    }

    /**
     * Clearing each field fires its TextWatcher, which reruns checkInput. The explicit call after
     * that, together with the button disable, leaves the dialog showing the empty-width error.
     */
    private fun reset() {
        findViewById<EditText>(R.id.ppi).setText("")
        findViewById<EditText>(R.id.widthSize).setText("")
        findViewById<EditText>(R.id.heightSize).setText("")
        findViewById<EditText>(R.id.min).setText("")
        findViewById<EditText>(R.id.max).setText("")
        findViewById<ImageView>(R.id.choose).isEnabled = false
        checkInput()
    }

    /**
     * The order matters: pixel errors hide file size errors, and those hide ppi errors, so
     * checkPpi only runs once the earlier checks pass. An empty result from checkPpi clears the
     * hint and enables the button.
     */
    private fun checkInput() {
        val pxError = getPixelError()
        if (pxError.isNotEmpty()) {
            setErrorHint(pxError)
            return
        }
        val fsError = checkFileSize()
        if (fsError.isNotEmpty()) {
            setErrorHint(fsError)
            return
        }
        setErrorHint(checkPpi())
    }

    /**
     * The error hint text is the only record of whether validation passed. Anything else that
     * writes to errorHint changes whether choose is enabled.
     */
    private fun isInputOk(): Boolean {
        return findViewById<TextView>(R.id.errorHint).text.toString().isEmpty()
    }


    /**
     * All five fields share the same watcher, which only revalidates after a change. The choose
     * button starts disabled until onCreate's checkInput decides.
     */
    private fun setListeners() {
        findViewById<EditText>(R.id.widthSize).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkInput()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<EditText>(R.id.heightSize).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkInput()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<EditText>(R.id.ppi).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkInput()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<EditText>(R.id.min).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkInput()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<EditText>(R.id.max).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkInput()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<ImageView>(R.id.choose).setOnClickListener {
            // The listener may be null, in which case the spec is built and thrown away, but the
            // dialog still closes.
            listener?.onSpecCreated(createCustomSpec())
            dismiss()
        }
        findViewById<ImageView>(R.id.choose).isEnabled = false

        findViewById<Button>(R.id.reset).setOnClickListener {
            reset()
        }

        findViewById<AppCompatImageView>(R.id.ppiHint).setOnClickListener {
            listener?.onHintClicked()
        }

        findViewById<ImageView>(R.id.cancel).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

    }

    /**
     * Uses the width field's window token to hide the keyboard, so that view must exist, which it
     * does once onCreate has set the content view.
     */
    override fun dismiss() {
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.widthSize).windowToken, 0)
        super.dismiss()
    }

    /**
     * The listeners are attached before editTexts is filled, but they only fire on later text
     * changes. The final checkInput runs after all five fields are registered, so markRed can
     * reach every one of them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        setContentView(R.layout.custom_spec)

        setListeners()
        editTexts.add(findViewById(R.id.widthSize))
        editTexts.add(findViewById(R.id.heightSize))
        editTexts.add(findViewById(R.id.ppi))
        editTexts.add(findViewById(R.id.min))
        editTexts.add(findViewById(R.id.max))

        checkInput()
    }

    override fun show() {
        // The keyboard is forced open after super.show. That call creates the dialog if needed, so
        // imm is set by the time this line runs.
        super.show()
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    internal fun setCustomSpecListener(listener: CustomSpecListener) {
        this.listener = listener
    }

    /**
     * Both limits are optional, and an empty field becomes null. The minimum must lie in 1..320
     * and the maximum in 8..2048. When both are present, the minimum may not exceed the maximum.
     * For example, min 50 with max 20 marks both fields red.
     */
    private fun checkFileSize(): String {
        val minIn = getTextValue(findViewById(R.id.min))
        minKB = if (minIn.isEmpty()) null else getInputValue(minIn)
        minKB?.let {
            if (it < 1) {
                markRed(findViewById(R.id.min))
                return "最小文件大小不能小于 1 K"
            }
            if (it > 320) {
                markRed(findViewById(R.id.min))
                return "最小文件大小不能大于 320 K"
            }
        }

        val maxIn = getTextValue(findViewById(R.id.max))
        maxKB = if (maxIn.isEmpty()) null else getInputValue(maxIn)
        maxKB?.let {
            if (it < 8) {
                markRed(findViewById(R.id.max))
                return "最大文件大小不能小于 8 K"
            }
            if (it > 2048) {
                markRed(findViewById(R.id.max))
                return "最大文件大小不能大于 2048 K"
            }
        }
        maxKB?.let { max ->
            minKB?.let { min ->
                if (min > max) {
                    markRed(findViewById(R.id.min), findViewById(R.id.max))
                    return "最小文件大小不能大于最大文件大小"
                }
            }
        }
        return ""

    }

    /**
     * When the hint is empty, calling markRed with no views resets every field to the plain
     * background, clearing any earlier red outline.
     */
    private fun setErrorHint(error: String) {
        findViewById<TextView>(R.id.errorHint).text = error
        val okay = isInputOk()
        if (okay) {
            markRed()
            findViewById<TextView>(R.id.errorHint).postInvalidate()
        }
        findViewById<ImageView>(R.id.choose).isEnabled = okay
    }

    /**
     * Any text that does not parse as an Int, including overflowing digits, is treated as
     * Int.MAX_VALUE. Every upper bound check then rejects it.
     */
    private fun getInputValue(input: String): Int {
        return try {
            input.toInt()
        } catch (e: NumberFormatException) {
            Int.MAX_VALUE
        }
    }

    /**
     * Outlines only the given fields in red and resets every other field in editTexts. So at most
     * the fields from the current error stay highlighted.
     */
    private fun markRed(vararg views: EditText) {
        editTexts.forEach {
            if (views.contains(it)) {
                it.setBackgroundResource(R.drawable.corner_gray_red_line)
            } else {
                it.setBackgroundResource(R.drawable.corner_gray)
            }
        }
    }

    private fun getTextValue(editText: EditText): String {
        return editText.text.toString()
    }

    /**
     * The host receives exactly one of these calls per action: the spec on choose, a hint click,
     * or a cancel before dismissal.
     */
    interface CustomSpecListener {
        fun onSpecCreated(spec: PhotoSpec)
        fun onHintClicked()
        fun onCancel()
    }

    companion object {
        /**
         * Each entry passes two colour values and a label to Backdrop. Every custom spec shares
         * this same list.
         */
        val backdrops = listOf(
                Backdrop(0x438EDB, 0x438EDB, "蓝"),
                Backdrop(0xFFFFFF, 0xFFFFFF, "白"),
                Backdrop(0xFF0000, 0xFF0000, "红"),
                Backdrop(0x1A75CF, 0x1A75CF, "深蓝"),
                Backdrop(0x66B5F2, 0xCCE9FC, "渐变蓝"),
                Backdrop(0xE3E5E5, 0xF8F8F8, "渐变灰"),
                Backdrop(0x006B00, 0x006B00, "绿"),
                Backdrop(0xFAEE10, 0xFAEE10, "黄"),
                Backdrop(0x338FB2, 0x338FB2, "高考蓝")
        )

        // Converts a pixel length to millimetres at the given density, rounded
        private fun pixelsToMm(pixel: Int, dpi: Int): Int = (pixel * SpecConstants.MM_PER_INCH / dpi + 0.5f).toInt()
        /**
         * Chosen by createCustomSpec according to whether the width to height ratio is at most
         * 0.8.
         */
        private val narrowRatios = listOf(2.49, 1.64, 2.1, 1.64, 0.5, 0.7, 0.5, 0.72, 0.05, 0.25)
        private val wideRatios = listOf(2.4, 2.2, 2.0, 2.2, 0.5, 0.7, 0.57, 0.69, 0.05, 0.25)
    }

}
