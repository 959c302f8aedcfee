/*
 * Settings screen that wires each row of the activity_setting layout to an action: clearing
 * caches, rating, opening web pages, checking for updates, and overriding the API host. The update
 * check sends an Rx request through networkService, extracts the response body, and passes the
 * resulting Configs to onGetConfigs, which compares its version numbers with
 * AppConfig.versionCode. Clearing the cache sets a flag that onBackPressed reads, so leaving the
 * screen starts MainActivity with a refresh extra. The only state is count and cacheCleared, both
 * held per activity instance.
 */
package com.cymezo.idphotolite.ui.setting

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import com.cymezo.idphotolite.constant.AppInfo
import com.cymezo.idphotolite.constant.IntentKeys
import com.google.android.material.textfield.TextInputLayout
import com.cymezo.idphotolite.App
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.Configs
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.ui.base.ActionBarActivity
import com.cymezo.idphotolite.dialog.InputDialog
import com.cymezo.idphotolite.dialog.TwoButtonAlertDialog
import com.cymezo.idphotolite.ui.main.MainActivity
import com.cymezo.idphotolite.util.Analytics
import com.cymezo.idphotolite.util.AppUtils
import com.cymezo.idphotolite.util.CacheHelper
import com.cymezo.idphotolite.util.PrefUtils
import com.cymezo.idphotolite.util.Toasts
import com.cymezo.idphotolite.util.click
import com.umeng.analytics.AnalyticsConfig
import kotlinx.android.synthetic.main.activity_setting.*
import okhttp3.HttpUrl

class SettingActivity : ActionBarActivity() {
    /**
     * Counts taps on the icon since the last message; forFun resets it to 0 once it reaches 3.
     */
    private var count = 0
    /**
     * Set by clean and read by onBackPressed; nothing resets it, so once true it stays true for
     * this instance.
     */
    private var cacheCleared = false

    override fun onBackPressed() {
        if (cacheCleared) {
            // MainActivity is started before super.onBackPressed so it receives REFRESH_KEY = true
            // and can reload after the caches were wiped.
            start(Intent(this, MainActivity::class.java).putExtra(IntentKeys.REFRESH_KEY, true))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("设置")

        clearCache.setOnClickListener {
            clean()
        }
        rate.setOnClickListener {
            Analytics.rateApp(this)
        }
        rate.text = "为${getString(R.string.app_name)}评分"

        version.text = "Version ${AppUtils.getVersionName(this)}"

        icon.setOnClickListener {
            forFun()
        }

        // onCheckVersion returns true, which consumes the long press.
        version.setOnLongClickListener {
            onCheckVersion()
        }

        update.setOnClickListener {
            check()
        }

        privacy.text = "《${getString(R.string.app_name)}隐私协议》"
        privacy.setOnClickListener {
            showUrlWithWebView(AppConfig.privacyUrl)
        }

        photos.setOnClickListener {
            showUrlWithWebView("https://photos.example/list/")
        }

        // When zjzUrl is empty, the recommend row is hidden and no listener is attached.
        if (AppConfig.zjzUrl.isEmpty()) {
            recommend.visibility = View.GONE
        } else {
            recommend.setOnClickListener {
                "010".click()
                Analytics.openRecommend(iwxapi, 0)
            }
        }

        changeHost.setOnClickListener {
            showChangeHostInput()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_setting
    }

    private fun check() {
        "009".click()
        // The subscription is added to disposables(), tying its lifetime to that container;
        // request errors go to Toasts.showError rather than onGetConfigs.
        disposables().add(
                networkService
                        .getConfigs(AppConfig.sourceTag)
                        .map(BodyExtractor())
                        .compose(HttpHelper.setThreads())
                        .subscribe({
                            onGetConfigs(it)
                        }, {
                            Toasts.showError(it)
                        })
        )
    }

    private fun onGetConfigs(configs: Configs) {
        val versionInfo = configs.versionInfo
        // A missing versionInfo is treated the same as being up to date.
        if (versionInfo == null) {
            Toasts.showShort("当前已是最新版本")
            return
        }

        // An unparsable version string becomes 0, which cannot exceed a positive versionCode, so
        // bad data ends in the "latest version" message.
        val latest = try {
            Integer.parseInt(versionInfo.latestVersion)
        } catch (e: Exception) {
            0
        }
        val min = try {
            Integer.parseInt(versionInfo.minVersion)
        } catch (e: Exception) {
            0
        }

        // Example: with versionCode 20, min 15 and latest 22, showUpdate gets false (update
        // offered, not forced); with min 25 it gets true.
        if (min > AppConfig.versionCode || latest > AppConfig.versionCode) {
            Analytics.showUpdate(this, min > AppConfig.versionCode)
        } else {
            noUpdate()
        }
    }

    private fun onCheckVersion(): Boolean {
        val buildTime = "2020-12-16T05:22Z"
        // The version label is replaced with the build time and channel until the view is
        // recreated, and the stored UUID is reported to analytics.
        version.text = "$buildTime: ${AnalyticsConfig.getChannel(this)}"
        Analytics.report(this, "uuid", PrefUtils.getString(AppInfo.UUID_KEY))
        return true
    }

    private fun clean() {
        CacheHelper.clearAppCache(this)
        CacheHelper.clearHttpCache(this)
        CacheHelper.init()
        CacheHelper.clearCookies(this)
        Toasts.showResId(R.string.cache_cleared)
        // The flag is set only after all four cache calls return without throwing.
        cacheCleared = true
    }

    private fun noUpdate() {
        Toasts.showShort("当前已是最新版本")
    }

    // every third tap on the icon shows a short message
    private fun forFun() {
        count += 1

        // Taps 1 and 2 do nothing; tap 3 shows the message and resets the counter, so taps 6, 9
        // and so on repeat it.
        if (count >= 3) {
            Toasts.showShort(if (App.instance.illegal) "呵呵" else "Hi~~")
            count = 0
        }
    }

    private fun setTokenFromClipboard() {
        try {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // With an empty clipboard, `!!` throws a NullPointerException, which the catch below
            // turns into "failed".
            val text = clipboardManager.primaryClip!!.getItemAt(0).text
            // Clip text that is a CharSequence but not a String, such as styled text, is also
            // rejected.
            if (text !is String) {
                Toasts.showShort("failed")
                return
            }
            PrefUtils.setToken(text)
        }catch (e: NullPointerException) {
            Toasts.showShort("failed")
        }
    }

    private fun showTokenSetDialog() {
        TwoButtonAlertDialog.Builder(this)
                .title("设置token")
                .ok("从剪贴板复制") {
                    setTokenFromClipboard()
                }
                .cancel("恢复") {
                    // The cancel button stores a fixed token instead of only closing the dialog.
                    PrefUtils.setToken("placeholder")
                }
                .cancelable(true)
                .build()
                .show()
    }

    private fun showChangeHostInput() {
        val inputDialog = InputDialog(this)
        inputDialog.setCallback(object: InputDialog.Callback {
            override fun onConfirm(inputString: String?) {
                // The input is assumed non-null; a null here would throw.
                saveHost(inputString!!)
            }

            override fun onLayout(layout: TextInputLayout?) {
            }
        })
        inputDialog.show()
        inputDialog.setHint("host")
        inputDialog.setLabels("input new host", getString(android.R.string.cancel), getString(android.R.string.ok))
        inputDialog.inputType = InputType.TYPE_CLASS_TEXT
        inputDialog.showKeyboard()
    }

    private fun saveHost(inputString: String) {
        // Blank input is stored as is, so the override becomes blank and, per the message, the
        // default host returns after a restart.
        if (inputString.isBlank()) {
            PrefUtils.putString(AppInfo.HOST_KEY, inputString)
            Toasts.showShort("restart the app and the host will be changed back to https://api.service.example/v1/")
            return
        }
        val url = HttpUrl.parse(inputString)
        if (url == null) {
            Toasts.showShort("cannot parse url")
            return
        } else {
            if (url.pathSegments().last().isNotEmpty()) {
                Toasts.showShort("baseUrl must end in /: $url")
                return
            } else {
                PrefUtils.putString(AppInfo.HOST_KEY, inputString)
                Toasts.showShort("restart the app and the host will be changed to $url")
            }
        }
    }
}
