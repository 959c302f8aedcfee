/*
 * Callbacks the presenter drives: showing the full order list, reporting fetch errors, and
 * confirming deletion.
 */
package com.cymezo.idphotolite.ui.main

import com.cymezo.idphotolite.bean.order.Order
import com.cymezo.idphotolite.ui.base.BaseView

interface MainView: BaseView {
    fun showOrders(orders: List<Order>)
    fun showError(error: Throwable)
    fun onDeleteSuccess()
}
