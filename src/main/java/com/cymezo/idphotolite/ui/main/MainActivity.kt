/*
 * Hosts the orders and service pages in a ViewPager with a two-tab bar; tapping a tab moves the
 * pager and a page change updates the tabs. Intent extras decide what the orders page does on
 * arrival: save a just-paid order or reload the list. A picked gallery image is forwarded to
 * CropEditActivity, and while orders are selected a delete bar replaces the tab bar, with its
 * button and Back both running the registered listener.
 */
package com.cymezo.idphotolite.ui.main

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.order.Order
import com.cymezo.idphotolite.constant.IntentKeys
import com.cymezo.idphotolite.service.ServiceFragment
import com.cymezo.idphotolite.ui.base.BaseActivity
import com.cymezo.idphotolite.ui.base.TitledFragmentAdapter
import com.cymezo.idphotolite.util.ImageLoader
import com.cymezo.idphotolite.util.Toasts

/**
 * The main screen: the orders page and the customer-service page, switched by a bottom bar of two
 * tabs, which a delete bar replaces while orders are selected.
 */
class MainActivity : BaseActivity() {

    /**
     * Kept as a field so handleExtras can call it directly.
     */
    private val mainFragment = MainFragment.newInstance()
    private val tabs = mutableListOf<TabItemHolder>()
    private var backPressedListener: (() -> Unit)? = null
    private lateinit var pager: ViewPager

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun initView() {
        val adapter = TitledFragmentAdapter(supportFragmentManager)
        adapter.addPage(mainFragment, getString(R.string.tab_orders))
        adapter.addPage(ServiceFragment.newInstance(), getString(R.string.tab_service))
        pager = findViewById(R.id.pager)
        pager.adapter = adapter
        // Each triple is a tab view id with its selected and unselected icons; the index must
        // match the order the pages were added above.
        listOf(
            Triple(R.id.tabOrders, R.drawable.tab_orders_selected, R.drawable.tab_orders_unselected),
            Triple(R.id.tabService, R.drawable.tab_service_selected, R.drawable.tab_service_unselected)
        ).forEachIndexed { index, (id, selectedIcon, unselectedIcon) ->
            val tab = findViewById<View>(id)
            tabs.add(TabItemHolder(tab.findViewById(R.id.selected), tab.findViewById(R.id.unselected), tab.findViewById(R.id.label)))
            tabs[index].selected.setImageResource(selectedIcon)
            tabs[index].unselected.setImageResource(unselectedIcon)
            tabs[index].text.text = adapter.getPageTitle(index)
            tab.setOnClickListener { pager.currentItem = index }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        // The listener is not called for the first page, so tab 0 is highlighted by hand.
        selectTab(0)
        findViewById<View>(R.id.delete).setOnClickListener { backPressedListener?.invoke() }
        // The pages exist once the pager has laid them out.
        pager.post { handleExtras(intent) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleExtras(intent)
    }

    private fun handleExtras(intent: Intent) {
        val order = intent.getParcelableExtra<Order>(IntentKeys.ORDER_KEY)
        // A paid order wins: with both extras set only autoSave runs, and PAID_KEY without an
        // order falls through to the refresh check.
        if (order != null && intent.getBooleanExtra(IntentKeys.PAID_KEY, false)) {
            mainFragment.autoSave(order)
        } else if (intent.getBooleanExtra(IntentKeys.REFRESH_KEY, false)) {
            mainFragment.fetchOrders()
        }
    }

    private fun selectTab(position: Int) {
        tabs.forEachIndexed { index, tab ->
            tab.selected.visibility = if (index == position) View.VISIBLE else View.GONE
            tab.unselected.visibility = if (index == position) View.GONE else View.VISIBLE
            tab.text.isSelected = index == position
        }
    }

    fun onHeaderClicked() {
        chooseImage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == IntentKeys.PHOTO_SPEC_CODE && resultCode == RESULT_OK && uri != null) {
            val path = ImageLoader.resolvePath(this, uri)
            // A null path shows a toast and opens no crop screen.
            if (path == null) {
                Toasts.showShort("未能获取图片")
            } else {
                start(Intent(this, CropEditActivity::class.java).putExtra(IntentKeys.PATH_KEY, path))
            }
        }
    }

    fun showBottomBar() {
        // Swaps the tab bar for the delete bar; hideBottomBar swaps them back.
        findViewById<View>(R.id.tabBar).visibility = View.GONE
        findViewById<View>(R.id.deleteBar).visibility = View.VISIBLE
    }

    fun hideBottomBar() {
        findViewById<View>(R.id.deleteBar).visibility = View.GONE
        findViewById<View>(R.id.tabBar).visibility = View.VISIBLE
    }

    fun hideBottomBarButton() = hideBottomBar()

    /** What the delete button, and Back while orders are selected, do. */
    fun setBackPressedListener(listener: () -> Unit) {
        backPressedListener = listener
    }

    override fun onBackPressed() {
        // The delete bar's visibility is the selection mode: while it shows, Back goes to the
        // listener instead of closing the activity, and does nothing if none is set.
        if (findViewById<View>(R.id.deleteBar).visibility == View.VISIBLE) {
            backPressedListener?.invoke()
        } else {
            super.onBackPressed()
        }
    }
}
