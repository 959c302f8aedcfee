/*
 * Shows a URL passed by intent, either in a Chrome Custom Tab or in an in-app WebView with an
 * animated progress bar. initView reads and normalizes the URL, then onCreate picks the display
 * path. refresh swaps certain policy URLs for bundled asset pages and otherwise loads the network
 * URL. init wires the WebView clients, settings and download handling before loading, and progress
 * callbacks then drive setProgressAnimation. The url field is the state that refresh and
 * launchChrome share, and the hint view also acts as a tap-to-retry control when offline.
 */
package com.cymezo.idphotolite.ui.webinfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.browser.customtabs.CustomTabsIntent

import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.constant.IntentKeys
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.ui.base.ActionBarActivity
import com.cymezo.idphotolite.util.AppUtils
import com.cymezo.idphotolite.util.Logger
import com.cymezo.idphotolite.util.Toasts
import com.cymezo.idphotolite.util.CommonUtils

import kotlinx.android.synthetic.main.activity_web_info.*

open class WebInfoActivity : ActionBarActivity() {

    override fun getContentViewId(): Int = R.layout.activity_web_info

    // Holds the page address from the intent, with an https scheme added if it had none; refresh
    // and launchChrome both read it.
    private var url: String? = ""
    // Assigned only in setProgressAnimation, so setProgressCompleteListener must not run before
    // that.
    private lateinit var progressAnimator: ObjectAnimator

    override fun initView() {
        hideHint()
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.visibility = View.INVISIBLE
        url = intent.getStringExtra(IntentKeys.URL_KEY)
        url?.let { Log.i("123", it) }
        if (null == url || url!!.isBlank()) {
            finish()
            return
        }
        val uri = Uri.parse(url!!)
        if (uri.scheme == null) {
            url = "https://${url!!}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView has already finished the screen when there is no url to show.
        if (isFinishing) return
        setTitleText("")
        // Uses a Custom Tab only when Chrome is installed and the caller did not ask for the
        // WebView; if Chrome cannot take the intent, the in-app WebView shows the page instead.
        if (AppUtils.isPackageInstalled(this, "com.android.chrome") && !openWithWebView()) {
            try {
                launchChrome()
            } catch (e: ActivityNotFoundException) {
                refresh()
            }
        } else {
            refresh()
        }
        // Tapping the no-internet hint runs the same load decision again.
        hint.setOnClickListener { refresh() }
    }

    private fun hideHint() {
        hint.visibility = View.GONE
    }

    private fun setProgressCompleteListener() {
        progressAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Hides the bar only when an animation ends at 100; an animation that ends partway
                // leaves it showing for the next step.
                if (progressBar.progress == 100) {
                    progressBar.visibility = View.GONE
                    // Drops this listener so that listeners do not build up on a finished
                    // animator.
                    progressAnimator.removeAllListeners()
                }
            }
        })
    }

    private fun setProgressAnimation(progress: Int) {
        progressBar.visibility = View.VISIBLE
        val startProgress = progressBar.progress
        val endProgress = progress
        // Longer steps and lower targets animate more slowly. From 0 to 50: 50 * (50/20 + 2) * 3 =
        // 50 * 4 * 3 = 600 ms, using integer division.
        var duration = (progress - startProgress) * ((100 - endProgress) / 20 + 2) * 3
        // Progress that drops, for example when a new page starts below the current value, gives a
        // negative duration, so it is clamped to an instant jump.
        if (duration < 0) {
            duration = 0
        }
        progressAnimator =
                ObjectAnimator.ofInt(progressBar, "progress", startProgress, endProgress)
                        .setDuration(duration.toLong())
        setProgressCompleteListener()
        progressAnimator.interpolator = AccelerateDecelerateInterpolator()
        progressAnimator.start()
    }

    private fun hintNoInternet() {
        hint.text = getString(R.string.web_info_no_internet)
        hint.visibility = View.VISIBLE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init(urls: String) {
        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                setProgressAnimation(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                setTitleText(view.title)
            }
        }
        // Created through the overridable factory, so each load uses the client a subclass
        // supplies.
        webView.webViewClient = webViewClient()
        // Downloads are not handled in the WebView; the file URL goes out as an ACTION_VIEW
        // intent.
        webView.setDownloadListener { url, _, _, _, _ ->
            startActivity(
                    Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(url))
            )
        }
        webView.visibility = View.VISIBLE
        val webSettings = webView.settings

        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Lets an HTTPS page load some HTTP subresources instead of blocking all of them.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        hideHint()
        Logger.log("$urls ${webSettings.userAgentString}")
        webView.loadUrl(urls)
    }

    // Known policy pages are served from bundled assets in this branch
    private fun refresh() {
        // The listed policy URLs are loaded from files in the asset folder, online or not. Any
        // other URL needs the network, and shows the no-internet hint without it.
        Logger.log(url)
        // Uses substring matching, so any address containing one of these URLs picks the bundled
        // page. The app flavor then decides which asset file is used.
        if (url!!.contains("https://policies.example/privacy") ||
                url!!.contains("http://www.policies.example/uniPrivacy/privacy.html")) {
            hideHint()
            init(
                    "file:///android_asset/" +
                            if (AppConfig.AppFlavor.getFlavor() == "bg-changer") {
                                "privacy-zizhds.html"
                            } else {
                                "privacy-zjzcj.html"
                            }
            )
        } else if (url!!.contains("https://policies.example/treaty/agree.html")) {
            hideHint()
            init(
                    "file:///android_asset/" +
                            if (AppConfig.AppFlavor.getFlavor() == "bg-changer") {
                                "agree.html?name=证件照换底色"
                            } else {
                                "agree.html?name=证件照裁剪"
                            }
            )
        } else if (url!!.contains("https://policies.example/company")) {
            hideHint()
            init("file:///android_asset/leqi.html")
        } else if (url!!.contains("https://www.policies.example/treaty/agree_jy.html")) {
            hideHint()
            init(
                    "file:///android_asset/" +
                            if (AppConfig.AppFlavor.getFlavor() == "bg-changer") {
                                "huaweiagree.html?name=证件照换底色"
                            } else {
                                "huaweiagree.html?name=证件照裁剪"
                            }
            )
        } else if (HttpHelper.networkUnavailable()) {
            Toasts.showShort(applicationContext.getString(R.string.no_internet))
            hintNoInternet()
        } else {
            // When online, the original URL is loaded directly.
            hideHint()
            init(url!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pauses and then destroys the WebView so it stops work and frees its resources when the
        // screen goes away.
        webView.onPause()
        webView.destroy()
    }

    override fun navigateBack() {
        // Back navigation first steps through the WebView's own history, and leaves the screen
        // only when there is none left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            onBackPressed()
        }
    }

    // Subclasses can override this to return a client with extra URL handling.
    protected open fun webViewClient(): CustomizeWebViewClient {
        return CustomizeWebViewClient(this)
    }

    private fun launchChrome() {
        CustomTabsIntent.Builder()
                .setStartAnimations(this, R.anim.anim_enter_fade_in, R.anim.anim_enter_fade_out)
                .setExitAnimations(this, R.anim.anim_exit_fade_in, R.anim.anim_exit_fade_out)
                .setShowTitle(true)
                .setToolbarColor(CommonUtils.loadColor(this, R.color.White))
                .build()
                .run {

                    // Pins the Custom Tab to Chrome even if another browser is the default Custom
                    // Tabs provider.
                    this.intent.setPackage("com.android.chrome")
                    this.launchUrl(this@WebInfoActivity, Uri.parse(url))
                    // Closes this screen so that returning from the tab does not land on an empty
                    // WebView.
                    finish()
                }
    }

    open fun openWithWebView(): Boolean {
        // Defaults to false when the extra is missing, which favors Chrome whenever it is
        // installed.
        return intent.getBooleanExtra(IntentKeys.OPEN_WITH_WEB_VIEW_KEY, false)
    }

    protected open fun doBeforeLoad() {

    }
}
