/*
 * Wraps the LoadMoreView in a footer row so an adapter can switch it between loading and retry
 * states and pass it a retry callback.
 */
package com.cymezo.CaijianPhoto.activity.spec

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.CaijianPhoto.R
import com.cymezo.idphotolite.ui.view.LoadMoreView

class LoadMoreViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {

    private val loadView = itemView.findViewById<LoadMoreView>(R.id.loadView)

    fun setOnRetryListener(action:(()->Unit)?){
        loadView.setRetryListener(action)
    }

    fun showLoading(){
        loadView.showLoading()
    }

    fun showLoadFailed(){
        loadView.showRetry()
    }

}
