/*
 * Provides a base activity that installs a toolbar as the support action bar and offers one
 * optional next menu action. onCreate looks for the view with id toolbar and, if it exists, makes
 * it the action bar with an up arrow, a blank title and a tinted back icon. onCreateOptionsMenu
 * then inflates the common menu, hides the next item and calls onSetupActions so a subclass can
 * show or retitle it. Choosing home calls navigateBack and choosing next calls onFinishAction.
 * Each helper goes through a nullable reference, so calls made before the toolbar or menu exist do
 * nothing.
 */
package com.cymezo.idphotolite.ui.base

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.util.CommonUtils

abstract class ActionBarActivity : BaseActivity() {

    private var actionBar: ActionBar? = null
    private var nextMenuItem: MenuItem? = null

    protected fun setTitleRes(@StringRes resId: Int) {
        actionBar?.setTitle(resId)
    }

    protected fun showNextItem() {
        nextMenuItem?.isVisible = true
    }

    protected fun hideNextItem() {
        nextMenuItem?.isVisible = false
    }

    protected fun setHomeUpEnabled(enabled: Boolean) {
        actionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    protected open fun navigateBack() {
        onBackPressed()
    }

    protected fun setNavigationIconRes(@DrawableRes resId: Int) {
        actionBar?.setHomeAsUpIndicator(CommonUtils.loadDrawable(this, resId))
    }

    protected open fun onSetupActions() {}

    protected open fun onFinishAction() {}

    protected fun setNextEnabled(enabled: Boolean) {
        nextMenuItem?.isEnabled = enabled
    }

    protected fun setNextTitle(title: String) {
        nextMenuItem?.title = title
        showNextItem()
    }

    protected fun setTitleText(title: String?) {
        // The built-in title is blanked so that only the custom TextView with id title shows the
        // text.
        actionBar?.setTitle("")
        findViewById<TextView>(R.id.title)?.text = title
    }

    private fun initActionBar() {
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            actionBar = supportActionBar
            setHomeUpEnabled(true)
            setTitleText("")

            // Tint the back arrow
            it.navigationIcon?.setTint(CommonUtils.loadColor(this, R.color.Text_1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_menu, menu)
        menu?.let {
            nextMenuItem = it.findItem(R.id.next)
            hideNextItem()

            // Runs after the item is hidden, so a subclass that calls setNextTitle or showNextItem
            // here makes the item visible again.
            onSetupActions()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> navigateBack()
            R.id.next -> onFinishAction()
        }
        // Handling an item here does not consume it, because the superclass result is returned
        // either way.
        return super.onOptionsItemSelected(item)
    }
}
