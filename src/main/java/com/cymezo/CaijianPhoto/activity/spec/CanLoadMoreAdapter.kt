/*
 * Backs a RecyclerView with the items of list plus one extra row at the end whose state comes from
 * two flags. Callers set the flags and items through the setters, then rebind; getItemViewType
 * reads the flags at bind time, and onBindViewHolder shows either a spinner or a tappable text
 * that reports to onLastRowClick.
 */
package com.cymezo.CaijianPhoto.activity.spec

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.CaijianPhoto.R
import com.cymezo.idphotolite.ui.view.LoadMoreView

/**
 * A list of items (view type 1) followed by one row: loading, failed (retry) or "more".
 */
abstract class CanLoadMoreAdapter<T>(val context: Context, var list: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val inflater: LayoutInflater = LayoutInflater.from(context)
    private var loading = false
    private var showEmpty = false

    /**
     * Only stores the flag; the last row changes when it is next bound.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setShowEmpty(showEmpty: Boolean) {
        this.showEmpty = showEmpty
    }

    fun setItems(items: List<T>) {
        list = items
    }

    /** What a tap on the last row does: retry after a failure, or load more. */
    protected open fun onLastRowClick(failed: Boolean) {}

    /**
     * One more than the items: with 3 items, positions 0 to 2 are items and position 3 is the last
     * row.
     */
    override fun getItemCount(): Int = list.size + 1

    /**
     * Loading is checked before showEmpty, so with both set the row shows loading.
     */
    override fun getItemViewType(position: Int): Int = when {
        position < list.size -> 1
        loading -> TYPE_LOADING
        showEmpty -> TYPE_FAILED
        else -> TYPE_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LoadMoreViewHolder(inflater.inflate(R.layout.item_load_more, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder as LoadMoreViewHolder
        val type = getItemViewType(position)
        when (type) {
            TYPE_LOADING -> row.showLoading()
            else -> {
                // Failed and more share one view state and differ only in their text and in the
                // flag the tap reports, which is captured here at bind time.
                val failed = type == TYPE_FAILED
                row.itemView.findViewById<LoadMoreView>(R.id.loadView)
                    .setErrorText(context.getString(if (failed) R.string.load_failed else R.string.load_more))
                row.showLoadFailed()
                row.setOnRetryListener { onLastRowClick(failed) }
            }
        }
    }

    companion object {
        const val TYPE_LOADING = 0
        const val TYPE_FAILED = 2
        const val TYPE_MORE = 3
    }
}
