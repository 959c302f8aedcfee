/*
 * Shows the user's photo orders in a three-column grid with pull-to-refresh, a selection mode for
 * deleting several orders at once, and a dialog for saving, copying or emailing a paid order.
 * Loading takes two steps: fetchOrders first loads a token through tokenLoader, and only after
 * that succeeds does it ask MainPresenter for the orders. The presenter answers through the
 * MainView callbacks showOrders, showError and onDeleteSuccess. ShowView is given the list, the
 * loading view and the empty view, and show is called with whichever one belongs on screen. The
 * order list is shared with PhotoAdapter, which also holds the selection state, while the host
 * MainActivity owns the bottom bar and back-press handling.
 */
package com.cymezo.idphotolite.ui.main

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.constant.IntentKeys
import com.cymezo.idphotolite.http.HttpException
import com.cymezo.idphotolite.bean.order.Order
import com.cymezo.idphotolite.constant.UrlConstants
import com.cymezo.idphotolite.ui.base.BaseFragment
import com.cymezo.idphotolite.dialog.SaveDialog
import com.cymezo.idphotolite.dialog.TwoButtonAlertDialog
import com.cymezo.idphotolite.ui.pay.PayCallbackHolder
import com.cymezo.idphotolite.ui.setting.SettingActivity
import com.cymezo.idphotolite.util.ShowView
import com.cymezo.idphotolite.util.Toasts
import com.cymezo.idphotolite.util.TokenLoader
import com.cymezo.idphotolite.util.UmengEvents
import com.cymezo.idphotolite.util.openAppSettings
import com.cymezo.idphotolite.util.click
import kotlinx.android.synthetic.main.fragment_main.*
import pl.droidsonroids.gif.GifDrawable

class MainFragment : BaseFragment(), MainView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * This is the same list object the adapter reads, so it is only cleared and refilled in
     * showOrders and never reassigned.
     */
    private var orders: MutableList<Order> = mutableListOf()
    /**
     * Counts pull-to-refresh gestures for this fragment instance. Each onRefresh records the new
     * total as a string, so the third pull records "3".
     */
    var refreshCount: Int = 0
    /**
     * The fragment must be hosted by MainActivity, or the cast in onActivityCreated throws.
     */
    private lateinit var mainActivity: MainActivity
    private var presenter: MainPresenter? = null
    /**
     * Created on the first showSaveDialog call and reused after that, so later orders rebind this
     * same dialog.
     */
    private var saveDialog: SaveDialog? = null

    private val showView = ShowView()
    private lateinit var adapter: PhotoAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mainActivity = getActivity() as MainActivity
        swipe.setColorSchemeResources(R.color.Primary)
        swipe.setOnRefreshListener(this)
        initRecyclerView()
        setSelectButton()
        initListActions()
        settings.setOnClickListener {
            "007".click()
            activity.start(Intent(activity, SettingActivity::class.java))
        }

        showView.clear()
        showView.register(photos)
        showView.register(loadingView)
        showView.register(emptyView)
        // The first load starts only after the views are registered, because fetchOrders
        // immediately shows loadingView through showView.
        fetchOrders()
        (simpleDraweeView.drawable as GifDrawable).start()
        simpleDraweeView.setOnClickListener {
            activity.showUrl("http://www.promo.example/znzjzActivity/index.html")
        }
    }

    private fun initListActions() {
        adapter.headerClicked = {
            "001".click()
            mainActivity.onHeaderClicked()
        }
        adapter.onOrderSelected = {
            updateBottomBar()
        }
        // Paid orders open the save dialog. Unpaid ones start payment with the order id and
        // IntentKeys.MAIN_KEY.
        adapter.onOrderClicked = { order ->
            if (order.isPaid) {
                showSaveDialog(order)
            } else {
                PayCallbackHolder.pay(activity, order.id, IntentKeys.MAIN_KEY)
            }
        }
    }

    private fun initRecyclerView() {
        photos.setHasFixedSize(true)
        // Span count 3 gives three orders per row.
        val layoutManager = GridLayoutManager(activity, 3)
        photos.layoutManager = layoutManager
        photos.adapter = adapter
    }

    /**
     * The bar follows the selection: it is hidden when no order is selected and shown for one or
     * more.
     */
    private fun updateBottomBar() {
        if (adapter.selectedOrders.isEmpty()) {
            mainActivity.hideBottomBar()
        } else {
            mainActivity.showBottomBar()
        }
    }

    /**
     * The select button toggles selection mode. On entry, pull-to-refresh is turned off for the
     * whole mode, and any earlier selection is cleared and the bar hidden before isSelecting
     * flips. All rows are then redrawn so each one picks up the new mode.
     */
    private fun setSelectButton() {
        select.setOnClickListener {
            if (adapter.isSelecting) {
                resetSelectState()
            } else {
                "005".click()
                select.text = "取消选择"
                swipe.isEnabled = false
                adapter.selectedOrders.clear()
                updateBottomBar()
                adapter.isSelecting = true
                adapter.notifyDataSetChanged()
            }
        }
        // A back press from the host asks to delete only when at least one order is selected. With
        // nothing selected, the listener does nothing.
        mainActivity.setBackPressedListener {
            if (adapter.selectedOrders.isNotEmpty()) {
                delete()
            }
        }
    }

    private fun delete() {
        "006".click()
        TwoButtonAlertDialog.Builder(activity)
                .title("确认删除订单吗？")
                .message("删除订单后，订单将不在列表中展示，确定从服务器删除吗？")
                .ok("确定") {
                    // The selected orders are passed as an int array. Selection mode ends only
                    // through onDeleteSuccess.
                    presenter?.deleteOrders(adapter.selectedOrders.toIntArray())
                }
                .build().show()
    }

    /**
     * This leaves selection mode but keeps adapter.selectedOrders as it is. The selection is
     * cleared only the next time selection mode is entered.
     */
    private fun resetSelectState() {
        select.text = "选择"
        mainActivity.hideBottomBarButton()
        swipe.isEnabled = true
        adapter.isSelecting = false
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MainPresenter()
        // The adapter holds this same list object, so showOrders fills it in place rather than
        // replacing it. The adapter is built here because onActivityCreated needs it before it
        // sets up the list and its listeners.
        adapter = PhotoAdapter(getActivity()!!, orders, disposables())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The presenter lives as long as the fragment, but it is attached here each time a view is
        // created and detached in onDestroyView, so it only reports while a view exists.
        presenter?.attachView(this)
        return createView(inflater, container, R.layout.fragment_main)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
    }

    fun fetchOrders() {
        // Pull-to-refresh stays off while a load runs. It is turned back on by showOrders,
        // showError or the token error path.
        swipe.isEnabled = false
        showView.show(loadingView)
        tokenLoader.get().setLoadListener(object : TokenLoader.LoadListener {
            override fun onDone() {
                presenter?.fetchOrders()
            }

            // When the token fails, the list view comes back with its current contents, and no
            // error message is shown.
            override fun onError() {
                showView.show(photos)
                swipe.isEnabled = true
            }

        })
                .load(disposables())
    }

    /**
     * The swipe spinner is cleared at once, because fetchOrders shows loadingView as the progress
     * indicator.
     */
    override fun onRefresh() {
        refreshCount++
        UmengEvents.recordCount(refreshCount.toString())
        swipe.isRefreshing = false
        fetchOrders()
    }
    override fun showOrders(orders: List<Order>) {
        swipe.isEnabled = true
        this.orders.clear()
        this.orders.addAll(orders)
        adapter.notifyDataSetChanged()
        showView.show(photos)
    }

    /**
     * The permission request uses code 1002. If it is granted, the order is saved. If it is
     * denied, a dialog offers to open the app settings.
     */
    private fun checkPermissionAndSave(order: Order, onSaved: (String) -> Unit) {
        activity.permissionHelper.requestPermission(1002,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            { save(order, onSaved) },
            { showToSetting() },
            getString(R.string.permission_save_photo)
        )
    }

    private fun save(order: Order, onSaved: (String) -> Unit) {
        presenter?.save(order, onSaved)
    }
    /**
     * The clipboard text has two lines: the withdraw URL and the order's code. A null code becomes
     * the literal text "null" through the string template.
     */
    private fun copyCode(code: String?) {
        val manager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = "提取地址：${UrlConstants.WITHDRAW_URL}\n提取码: $code"
        manager.primaryClip = ClipData.newPlainText("url&code", text)
        Toasts.showShort("提取码复制成功")
    }

    override fun onDeleteSuccess() {
        resetSelectState()
    }

    /**
     * An HttpException gets the network-error view, and any other throwable gets the
     * internet-error view. Both retry by calling fetchOrders again.
     */
    override fun showError(e: Throwable) {
        swipe.isEnabled = true
        showView.show(emptyView)
        if (e is HttpException) {
            emptyView.showNetworkError { fetchOrders() }
        } else {
            emptyView.showInternetError { fetchOrders() }
        }
        showView.show(emptyView)
    }

    private fun showToSetting() {
        TwoButtonAlertDialog.Builder(activity)
                .ok(getString(R.string.to_setting)) { openAppSettings(activity) }
                .title(getString(R.string.save_error))
                .message(getString(R.string.image_save_error_without_permission))
                .build().show()
    }

    /**
     * The list reload and the save run at the same time. When the save finishes, a dialog shows
     * the saved path, and its button opens the save dialog for the same order.
     */
    fun autoSave(order: Order) {
        fetchOrders()
        checkPermissionAndSave(order) { path ->
            AlertDialog.Builder(activity)
                    .setTitle("图片已自动保存到手机")
                    .setMessage("保存位置：$path")
                    .setPositiveButton("确定") { _, _ -> showSaveDialog(order) }
                    .create().show()
        }
    }

    /**
     * All three action lambdas are replaced on every call, so the reused dialog always acts on the
     * order passed most recently.
     */
    private fun showSaveDialog(order: Order) {
        val alert = saveDialog ?: SaveDialog(activity).also { it.create() }
        saveDialog = alert
        alert.setOrder(order)
        alert.saveAction = {
            UmengEvents.recordEvent("保存到手机")
            // Saving from the dialog ends with the "saved" toast.
            checkPermissionAndSave(order, SaveSuccessAction)
            alert.dismiss()
        }
        alert.extractAction = {
            UmengEvents.recordEvent("提取码")
            copyCode(order.code)
            alert.dismiss()
        }
        // The email dialog stays open until the presenter reports that sending succeeded. It is
        // dismissed only in that success callback.
        alert.sendEmailAction = { email ->
            UmengEvents.recordEvent("发送到邮箱")
            presenter?.sendEmail(email, order.id) {
                Toasts.showShort("邮件已发送成功")
                alert.dismiss()
            }
        }
        alert.show()
    }

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }
}
