/*
 * Privacy consent popup built as a DialogFragment: it inflates a layout, makes the window
 * centered, wrap-sized, transparent and non-cancelable, and turns two ranges of a fixed notice
 * into tappable links. Link taps and agree or disagree presses go to an optional
 * OnPrivacyClickListener, and only agree also dismisses. One lazily built instance is shared
 * through the companion object, so a listener set once stays for later shows.
 */
package com.cymezo.idphotolite.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.cymezo.idphotolite.R

class PrivacyDialog : DialogFragment() {

    /**
     * Null until setOnPrivacyClickListener is called; each callback uses a safe call, so taps do
     * nothing without a listener.
     */
    private var onPrivacyClickListener: OnPrivacyClickListener?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_privacy, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside taps cannot close the dialog, so of the code shown only the
        // agree button dismisses it.
        this.isCancelable = false
        val window = dialog!!.window

        val params = window!!.attributes
        params.gravity = Gravity.CENTER // 居中显示
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT // 宽度自适应
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应
        window.attributes = params

        // A transparent window background lets the layout's own background show.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spanString = SpannableStringBuilder(
            "       亲爱的用户您好！我们非常重视您的个人信息和隐私保护，为了方便您了解相关内容，我们将通过《用户协议》和《隐私协议》向您说明。请您在使用产品服务前务必确认仔细阅读详细信息。如您同意，请点击“同意并继续”开始接受我们的服务。"
        )
        // Offsets are fixed character indices into the literal above; any edit to the text must
        // recompute both ranges.
        spanString.setSpan(UserAgreementSpan(), 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(PrivacyPolicySpan(), 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The ClickableSpans only receive taps with LinkMovementMethod set.
        requireView().findViewById<TextView>(R.id.privacy).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.privacy).text = spanString

        requireView().findViewById<TextView>(R.id.disagree)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This does not dismiss; the listener handles refusal.
                    onPrivacyClickListener?.onDisagree()

                }

            })

        requireView().findViewById<TextView>(R.id.agree).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onPrivacyClickListener?.onAgree()
                dismiss()
            }

        })

    }

    fun setOnPrivacyClickListener(onPrivacyClickListener: OnPrivacyClickListener){
        this.onPrivacyClickListener = onPrivacyClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            onPrivacyClickListener?.onUserAgreementClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            // context!! throws if the fragment is detached when this is drawn; both spans draw in
            // the Primary color without underline.
            ds.color = ContextCompat.getColor(context!!, R.color.Primary)
            ds.isUnderlineText = false
        }
    }

    private inner class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            onPrivacyClickListener?.onPrivacyPolicyClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context!!, R.color.Primary)
            ds.isUnderlineText = false
        }
    }

    companion object {
        /**
         * Synchronized lazy singleton: every caller gets the same fragment, created on first
         * access.
         */
        val instance: PrivacyDialog by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED){ PrivacyDialog() }
    }

    interface OnPrivacyClickListener{
        fun onPrivacyPolicyClick()
        fun onDisagree()
        fun onAgree()
        fun onUserAgreementClick()
    }
}
