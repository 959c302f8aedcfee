/*
 * Supplies shared behaviour for the app's activities. onCreate inflates the subclass layout,
 * injects dependencies, runs the initView and setAllListener hooks, and only then creates
 * permissionHelper. A lazily built ProgressDialog and LoadingDialog hold the loading state: show
 * requests go through runOnUiThread, hideLoading dismisses both, and onDestroy dismisses both and
 * disposes the CompositeDisposable handed out by disposables(). Every launch goes through start,
 * so it gets the fade-in transition, while back presses and clearAndStart finish with the exit
 * transition.
 */
package com.cymezo.idphotolite.ui.base

import android.Manifest
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.InflateException
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

import com.cymezo.idphotolite.constant.IntentKeys
import com.google.gson.Gson
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.http.NetworkService
import com.cymezo.idphotolite.dialog.LoadingDialog
import com.cymezo.idphotolite.ui.webinfo.WebInfoActivity
import com.cymezo.idphotolite.util.CommonUtils
import com.cymezo.idphotolite.util.Logger
import com.cymezo.idphotolite.util.PermissionHelper
import com.cymezo.idphotolite.util.TokenLoader
import com.cymezo.idphotolite.util.Toasts
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.analytics.MobclickAgent
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(), MvpView {

    /**
     * Assigned last in onCreate, so reading it inside initView or setAllListener throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionHelper: PermissionHelper
    /**
     * Built once and then reused: later calls only replace its title and message.
     */
    private var oneButtonDialog: AlertDialog? = null


    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var networkService: NetworkService

    @Inject
    lateinit var iwxapi: IWXAPI

    private var dialog: ProgressDialog? = null

    private var imageDialog: LoadingDialog? = null

    /**
     * Stays null until disposables() first needs it, and is disposed in onDestroy.
     */
    private var disposables: CompositeDisposable? = null


    /**
     * Creates a fresh container when none exists or the old one was disposed, so callers never add
     * to a disposed container that would drop new subscriptions.
     */
    override fun disposables(): CompositeDisposable {
        if (null == disposables || disposables!!.isDisposed) {
            disposables = CompositeDisposable()
        }
        return disposables!!
    }


    protected abstract fun getContentViewId(): Int

    protected open fun initView() {}

    protected open fun setAllListener() {}

    /**
     * Injection runs before the hooks, so initView and setAllListener can already use gson,
     * networkService and iwxapi.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()
        App.component.inject(this)
        initView()
        setAllListener()
        permissionHelper = PermissionHelper(this)
    }

    // A layout id of 0 means the subclass sets no content view
    private fun setContentView() {
        val contentViewId = getContentViewId()
        if (contentViewId == 0) {
            return
        }
        // If inflation fails, the error is logged and the activity closes rather than running its
        // hooks against a missing layout.
        try {
            setContentView(contentViewId)
        } catch (e: InflateException) {
            Logger.log(e)
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            dialog!!.dismiss()
        }
        if (imageDialog != null) {
            imageDialog!!.dismiss()
        }
        // Disposing here ends subscriptions still running so they cannot call back into a
        // destroyed activity.
        if (disposables != null && !disposables!!.isDisposed) {
            disposables!!.dispose()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is sent to onBackPressed, which finishes with the exit transition, and is
        // reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and the grant results reach the helper; the permissions array is
        // not passed on.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }


    fun start(intent: Intent) {
        startActivity(intent)
        enterAnimation()
    }

    override fun onBackPressed() {
        finish()
        exitAnimation()
    }

    protected fun initLoadingDialog() {
        // Dismisses any dialog already showing before this one is replaced.
        hideLoading()
        dialog = ProgressDialog(this, R.style.ProgressDialogTheme)
        dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog!!.setMessage(getString(R.string.loading_data))
    }

    override fun context(): BaseActivity {
        return this
    }

    fun showLoading() {
        // An empty string leaves the dialog's current message unchanged, because showLoading skips
        // blank text.
        showLoading("")
    }

    override fun showLoading(@StringRes id: Int) {
        // Resolved through the application context, so the string follows the app's resources, not
        // this activity's configuration.
        val text = App.context.getString(id)
        showLoading(text)
    }

    override fun showLoading(text: String) {
        runOnUiThread { showLoading(text, false) }
    }

    fun showLoading(text: String?, cancelable: Boolean) {
        if (dialog == null) {
            initLoadingDialog()
        }
        // For example, showLoading("") on a new dialog still shows the loading_data message set in
        // initLoadingDialog.
        if (text != null && text.isNotBlank()) {
            dialog!!.setMessage(text)
        }
        dialog!!.setCancelable(cancelable)
        loadingShow()
    }

    private fun loadingShow() {

        // Showing is skipped while the activity is finishing, and any RuntimeException from show
        // is logged instead of crashing.
        if (!isFinishing) {
            try {
                dialog!!.show()
            } catch (e: RuntimeException) {
                Logger.log(e)
            }

        }
    }

    override fun hideLoading() {
        // isShowing is read on the UI thread, after any show posted there before this call.
        runOnUiThread {
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
            if (imageDialog != null && imageDialog!!.isShowing) imageDialog!!.dismiss()
        }
    }

    fun dial(number: String) {
        try {
            // For example, "123" becomes "tel:123", while "tel:123" is used as it is.
            val phoneNumberUri = if (number.startsWith("tel:")) number else "tel:$number"
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumberUri))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app can take the dial intent, a toast appears instead.
            Toasts.showShort(getString(R.string.no_call_app))
        }

    }

    protected fun setSecure() {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    protected fun setTintColor(@ColorInt color: Int) {
        window.statusBarColor = color
    }


    override fun gson(): Gson {
        return gson
    }

    override fun networkService(): NetworkService {
        return networkService
    }

    fun showUrl(url: String?) {
        // Null or empty URLs are ignored, and the page opens with openWithWebView set to false.
        if (null != url && url.isNotEmpty()) {
            showUrl(url, false)
        }
    }

    fun showUrlWithWebView(url: String, from: String = "") {
        showUrl(url, true, from)
    }

    private fun showUrl(url: String, openWithWebView: Boolean, from: String = "") {
        val webIntent = Intent(this, WebInfoActivity::class.java)
                .putExtra(IntentKeys.URL_KEY, url)
                .putExtra(IntentKeys.OPEN_WITH_WEB_VIEW_KEY, openWithWebView)
                .putExtra(IntentKeys.FROM_KEY, from)
        start(webIntent)
    }

    @Inject
    lateinit var tokenLoader: Lazy<TokenLoader>

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of clazz in the task. exitAnimation
     * runs after start's enter transition, so it is the last override before this activity
     * finishes.
     */
    fun clearAndStart(clazz: Class<out BaseActivity>) {
        val intent = Intent(this, clazz)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        start(intent)
        exitAnimation()
        finish()
    }

    private fun initOneButtonDialog(title: CharSequence, message: CharSequence?) {
        oneButtonDialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
    }

    fun showOneButtonDialog(title: CharSequence, message: CharSequence?) {
        // The first call builds the dialog with the given texts; later calls update that same
        // instance.
        if (oneButtonDialog == null) {
            initOneButtonDialog(title, message)
        } else {
            oneButtonDialog!!.setTitle(title)
            oneButtonDialog!!.setMessage(message)
        }
        if (!isFinishing) {
            oneButtonDialog!!.show()
        }
    }

    private fun initDrawable(@DrawableRes id: Int, @ColorRes colorId: Int?): Drawable {
        // Throws when the resource is missing. mutate() gives this drawable its own state, so the
        // tint does not change other places that load the same resource.
        val drawable = AppCompatResources.getDrawable(context(), id) ?: throw RuntimeException("drawable not found")
        val loadDrawable = drawable.mutate()
        // A null colorId leaves the drawable untinted.
        if (null != colorId) {
            DrawableCompat.setTint(loadDrawable, CommonUtils.loadColor(this, colorId))
        }
        return loadDrawable
    }

    fun setDrawableLeft(@DrawableRes id: Int, view: TextView, @ColorRes colorId: Int?) {
        val drawable = initDrawable(id, colorId)
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * Runs on the UI thread and reuses a single LoadingDialog across calls.
     */
    fun showImageLoading(id: Int, message: String) = runOnUiThread {
        if (null == imageDialog) {
            imageDialog = LoadingDialog(this)
        }
        imageDialog!!.showLoading(id, message)
    }

    /**
     * Asks for storage read access under request code 1003. When access is granted, choose opens
     * the picker; when it is denied, a toast appears.
     */
    fun chooseImage() =
            permissionHelper.requestPermission(
                    1003,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    this::choose,
                    { Toasts.showShort("没有读相册的权限") },
                    getString(R.string.permission_read)
            )


    private fun choose() {
        val intent = Intent()
                .setAction(Intent.ACTION_PICK)
                .setType("image/*")
        // Checks for an app that can handle ACTION_PICK before launching, so a missing gallery
        // gives a toast instead of ActivityNotFoundException. The result comes back under
        // PHOTO_SPEC_CODE.
        if (null != intent.resolveActivity(packageManager)) {
            startActivityForResult(intent, IntentKeys.PHOTO_SPEC_CODE)
        } else {
            Toasts.showShort(getString(R.string.no_album))
        }
    }


    fun enterAnimation() {
        overridePendingTransition(R.anim.anim_enter_fade_in, R.anim.anim_enter_fade_out)
    }

    fun exitAnimation() {
        overridePendingTransition(R.anim.anim_exit_fade_in, R.anim.anim_exit_fade_out)
    }

    fun noAnimation() {
        // Passing 0 for both resources turns off the transition animation.
        overridePendingTransition(0, 0);
    }

    fun callServicePhone() {
        dial("13000000000")
    }

    fun showWechatDialog() {
        val source = ConsultSource("", getString(R.string.app_name), "")
        // The FAQ group id sent with the consult source depends on whether AppConfig.sourceTag
        // equals "photo-tailor".
        source.faqGroupId = if (AppConfig.sourceTag == "photo-tailor") 2891754L else 2890753L
        Unicorn.openServiceActivity(this, "客服", source)
    }


}
