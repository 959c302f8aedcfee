/*
 * A bottom dialog that lets the user deliver an order's photo in one of three ways: save it to the
 * phone, fetch it on a computer with an extraction code, or send it by email. onCreate collects
 * the three option views, wires the listeners and selects the phone option. Each choose or check
 * function marks one option, shows or hides the email and extraction regions, and relabels the
 * submit button and hint. Submitting goes to the callback for the checked option. The email path
 * first validates four text fields and builds an Email. setOrder must run before the phone option
 * is submitted.
 */
package com.cymezo.idphotolite.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.Email
import com.cymezo.idphotolite.bean.order.Order
import com.cymezo.idphotolite.constant.UrlConstants
import com.cymezo.idphotolite.ui.pay.PayChoiceView
import com.cymezo.idphotolite.util.Toasts
import java.util.regex.Pattern

class SaveDialog(activity: Context) : BaseBottomDialog(activity) {

    /**
     * Set in onCreate and used to hide the soft keyboard before switching options or sending
     * email.
     */
    lateinit var im: InputMethodManager

    /**
     * Filled in onCreate in phone, extract, email order; checkView walks it so that only one
     * option shows as checked.
     */
    private val views: MutableList<PayChoiceView> = mutableListOf()

    /**
     * First set by choosePhone during onCreate, so onSubmit can read it once the dialog has been
     * created.
     */
    private lateinit var checkedView: PayChoiceView

    /**
     * Null until setOrder runs; the phone branch of onSubmit reads it with !!, so it throws if
     * setOrder was never called.
     */
    private var order: Order? = null

    /**
     * Each callback is supplied by the caller; while one is null, its submit branch does nothing.
     */
    var saveAction: ((Order) -> Unit)? = null

    var sendEmailAction: ((Email) -> Unit)? = null

    var extractAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_save)
        im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The views list must be filled before initAll and choosePhone, because checkView iterates
        // over it.
        views.add(findViewById(R.id.saveToPhone))
        views.add(findViewById(R.id.extract))
        views.add(findViewById(R.id.sendEmail))

        initAll()

        choosePhone()
    }

    @SuppressLint("SetTextI18n")
    fun setOrder(order: Order) {
        this.order = order
        // Falls back to fixed text when the order carries no code.
        findViewById<TextView>(R.id.code).text = order.code ?: "没有提取码"
        findViewById<TextView>(R.id.orderId).text = "订单编号：${order.orderId}"
        // The spec name is shown only for the "photo-tailor" source tag; for any other tag the
        // view is removed from the layout.
        if (AppConfig.sourceTag == "photo-tailor")
            findViewById<TextView>(R.id.specName).text = "规格：${order.spec.info.specName}"
        else
            findViewById<TextView>(R.id.specName).visibility = View.GONE
    }

    /**
     * Stores the choice for onSubmit, checks the matching view and unchecks the other two.
     */
    private fun checkView(view: PayChoiceView) {
        checkedView = view
        for (v in views) {
            if (view == v)
                v.check()
            else
                v.uncheck()
        }
    }

    /**
     * Default option: both the email and extraction regions are hidden.
     */
    private fun choosePhone() {
        val view = findViewById<PayChoiceView>(R.id.saveToPhone)
        checkView(view)
        findViewById<ConstraintLayout>(R.id.emailRegion)
            .visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.extractionRegion)
            .visibility = View.GONE
        findViewById<TextView>(R.id.button).text = "保存到手机"
        findViewById<TextView>(R.id.hint).text =
            "直接保存至手机会对照片进行压缩哦（影响照片分辨率）\n如相册找不到照片请前往手机系统“文件管理”搜索“${context.getString(R.string.app_name)}”查找照片"
    }

    private fun checkExtraction() {
        val view = findViewById<PayChoiceView>(R.id.extract)
        checkView(view)
        findViewById<ConstraintLayout>(R.id.emailRegion)
            .visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.extractionRegion)
            .visibility = View.VISIBLE
        // Shows the withdraw URL, which the button label says is copied along with the code.
        findViewById<TextView>(R.id.address).text = UrlConstants.WITHDRAW_URL
        findViewById<TextView>(R.id.button).text = "复制网址及提取码"
        findViewById<TextView>(R.id.hint).text = "请在“电脑浏览器”中打开网址提取证件照"
    }

    private fun checkSendEmail() {
        val view = findViewById<PayChoiceView>(R.id.sendEmail)
        checkView(view)
        findViewById<ConstraintLayout>(R.id.emailRegion)
            .visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.extractionRegion)
            .visibility = View.GONE
        findViewById<TextView>(R.id.button).text = "发送至指定邮箱"
        findViewById<TextView>(R.id.hint).text = "为了保证照片能正常发送，请输入有效的邮箱地址"
    }

    private fun initAll() {
        findViewById<PayChoiceView>(R.id.saveToPhone)
            .initView(R.drawable.phone, "保存至手机")
        findViewById<PayChoiceView>(R.id.saveToPhone).setOnClickListener {
            // Closes any keyboard left open from the email fields before switching options.
            if (currentFocus != null) {
                im.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
            choosePhone()
        }
        findViewById<PayChoiceView>(R.id.extract)
            .initView(R.drawable.computer, "提取码提取")
        findViewById<PayChoiceView>(R.id.extract).setOnClickListener {
            if (currentFocus != null) {
                im.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
            checkExtraction()
        }
        findViewById<PayChoiceView>(R.id.sendEmail)
            .initView(R.drawable.mail, "发送至邮箱")
        findViewById<PayChoiceView>(R.id.sendEmail).setOnClickListener {
            checkSendEmail()
        }
        findViewById<TextView>(R.id.button).setOnClickListener {
            onSubmit()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }

    private fun onSubmit() {
        // The views are looked up again by id; they are the same instances stored in checkedView,
        // so the comparison matches.
        if (checkedView == findViewById<PayChoiceView>(R.id.saveToPhone)) {
            saveAction?.invoke(order!!)
        } else if (checkedView == findViewById<PayChoiceView>(R.id.extract)) {
            extractAction?.invoke()
        } else if (checkedView == findViewById<PayChoiceView>(R.id.sendEmail)) {
            validate()
        }
    }

    private fun validate() {
        // find accepts any text with at least one character on each side of an @: "a@b" passes,
        // while "ab@" and "ab" fail.
        val emailPattern = Pattern.compile(".+@.+")
        val fileNamePattern = { str: String -> str.length <= 30 }
        val subjectPattern = { str: String -> str.length <= 30 }
        val contentPattern = { str: String -> str.length <= 150 }

        // Only the first failed check counts, in this order: email, file name, subject, content.
        // The length limits are inclusive, so a 30-character file name passes and a 31-character
        // one fails.
        val invalid = when {
            !emailPattern.matcher(
                findViewById<EditText>(R.id.email).text
            ).find() -> {
                "请输入正确的邮箱地址"
            }
            !fileNamePattern(
                findViewById<EditText>(R.id.file).text.toString()
            ) -> {
                "文件名过长"
            }
            !subjectPattern(
                findViewById<EditText>(R.id.subject).text.toString()
            ) -> {
                "主题过长"
            }
            !contentPattern(
                findViewById<EditText>(R.id.content).text.toString()
            ) -> {
                "内容过长"
            }
            else -> {
                null
            }
        }

        // On a failed check, a short toast shows the message and no callback runs.
        if (invalid != null) {
            Toasts.showShort(invalid)
            return
        }

        if (currentFocus != null) {
            im.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }

        // The Email takes the raw field text in email, file name, subject, content order; empty
        // file, subject and content pass the checks.
        sendEmailAction?.invoke(
            Email(
                findViewById<EditText>(R.id.email).text.toString(),
                findViewById<EditText>(R.id.file).text.toString(),
                findViewById<EditText>(R.id.subject).text.toString(),
                findViewById<EditText>(R.id.content).text.toString()
            )
        )
    }
}
