/*
 * Shows a header cell followed by one card per order, plus a selection mode that toggles order ids
 * and outlines the selected cards. Position 0 is always the header, and every later position maps
 * to orders[position - 1]. A thumbnail is read from a per-order cache file when that file exists
 * and is not still being written. Otherwise it is downloaded, and in bg-changer mode merged with a
 * mask and the first backdrop. It is then shown only if the view's tag still holds the same order
 * id, and saved as PNG. The savings set links the download callbacks to the cache checks, so a
 * half-written file is never read.
 */
package com.cymezo.idphotolite.ui.main

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.ItemListAdapter
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.order.Order
import com.cymezo.idphotolite.bean.photo.Backdrop
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.util.BitmapLoader
import com.cymezo.idphotolite.util.CacheHelper
import com.cymezo.idphotolite.util.CommonUtils
import com.cymezo.idphotolite.util.ImageLoader
import com.cymezo.idphotolite.util.Logger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.item_photo.view.*
import kotlinx.android.synthetic.main.item_photo_header.view.*
import java.io.File

class PhotoAdapter(context: Context, val orders: MutableList<Order>,
                     val disposables: CompositeDisposable) : ItemListAdapter<Order>(context, orders) {

    override val layoutResId = R.layout.item_photo
    /**
     * One extra row for the header, so an empty order list still yields a count of 1.
     */
    override fun getItemCount(): Int = orders.size + 1

    var onOrderClicked: ((order: Order) -> Unit)? = null
    var headerClicked: (() -> Unit)? = null
    var onOrderSelected: (() -> Unit)? = null

    var isSelecting: Boolean = false
    /**
     * Holds order ids, not adapter positions; entries are removed only by tapping a selected card
     * again.
     */
    val selectedOrders = mutableSetOf<Int>()
    // ids whose cache file is still being written
    private val savings = mutableSetOf<Int>()

    /**
     * Binding for both view types is done in onBindViewHolder, which dispatches on the view type.
     */
    override fun bindHolder(holder: ItemListAdapter.ItemHolder, position: Int) {

    }

    override fun onBindViewHolder(holder: ItemListAdapter.ItemHolder, position: Int) {
        val item = holder.itemView
        when (getItemViewType(position)) {
            TYPE_HEADER -> bindHeader(item)
            // Shifts past the header, e.g. adapter position 3 binds orders[2].
            TYPE_ITEM -> bindNormal(item, position - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemListAdapter.ItemHolder {
        // Type 0 is TYPE_HEADER; every other type uses the base implementation.
        return if (viewType == 0) {
            ItemListAdapter.ItemHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_photo_header, parent, false))
        } else super.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }

    private fun bindNormal(item: View, position: Int) {
        val order = orders[position]
        // A download finishing after the card was rebound checks this id before it shows.
        item.image.tag = order.id
        with(order.photo) {
            // The merged path needs backUrl as well as maskUrl; a null backUrl with a mask present
            // throws here.
            if (maskUrl != null && AppConfig.sourceTag == "bg-changer") {
                loadImage(item.image, backUrl!!, maskUrl!!, order.id, backdrops)
            } else {
                // With no url the image is cleared, so a recycled view never keeps the previous
                // order's image.
                url?.let { loadImage(item.image, it, order.id) } ?: item.image.setImageDrawable(null)
            }
        }

        // The outline depends on isSelecting too, so ids left in selectedOrders are not outlined
        // outside selection mode.
        if (isSelecting && order.id in selectedOrders) {
            item.card.strokeColor = CommonUtils.loadColor(context, R.color.Primary)
        } else {
            item.card.strokeColor = CommonUtils.loadColor(context, R.color.line_color)
        }

        item.imgHint.setImageResource(R.drawable.icon_order_hint)
        // The hint shows only with two or more backdrops; a null or one-entry list hides it, e.g.
        // 2 backdrops gives VISIBLE.
        if (order.photo.backdrops != null && order.photo.backdrops!!.size > 1) {
            item.imgHint.visibility = View.VISIBLE
        } else {
            item.imgHint.visibility = View.GONE
        }

        // Unpaid orders get the cover overlay.
        item.toPayCover.visibility = if (order.isPaid) View.GONE else View.VISIBLE

        // The listener is replaced on each bind, so it always captures the order now bound to this
        // view. In selection mode a tap toggles the id, notifies the listener, then redraws every
        // row so outlines and the header state update.
        item.setOnClickListener {
            if (isSelecting) {
                if (order.id in selectedOrders) {
                    selectedOrders.remove(order.id)
                } else {
                    selectedOrders.add(order.id)
                }
                onOrderSelected?.invoke()
                notifyDataSetChanged()
            } else onOrderClicked?.invoke(order)
        }

    }

    private fun bindHeader(item: View) {
        // The no-op listener replaces any earlier one, so header taps do nothing while selecting,
        // and the grey tint marks it as disabled.
        if (isSelecting) {
            item.setOnClickListener(NoOpClickListener)
            item.icon.setColorFilter(CommonUtils.loadColor(context, R.color.disabled_gray))
            item.text.setTextColor(CommonUtils.loadColor(context, R.color.disabled_gray))
        } else {
            item.setOnClickListener {
                headerClicked?.invoke()
            }
            item.icon.setColorFilter(CommonUtils.loadColor(context, R.color.Primary))
            item.text.setTextColor(CommonUtils.loadColor(context, R.color.Primary))
        }
    }

    private fun loadImage(view: ImageView, url: String, id: Int = 0) {
        val cacheFile = CacheHelper.getCacheFile(context, id.toString())
        // While the id is in savings, each rebind ignores the file and starts a fresh download.
        if (cacheFile.exists() && id !in savings) {
            view.setImageBitmap(BitmapLoader.loadBitmap(cacheFile.path, null, null))
        } else {
            loadImageFile(url, cacheFile, view, id)
        }
    }

    private fun loadImage(view: ImageView, back: String, mask: String, id: Int = 0, backdrops: ArrayList<Backdrop>) {
        val cacheFile = CacheHelper.getCacheFile(context, id.toString())
        if (cacheFile.exists() && id !in savings) {
            view.setImageBitmap(BitmapLoader.loadBitmap(cacheFile.path, null, null))
        } else {
            loadBackdropImage(back, mask, cacheFile, view, id, backdrops)
        }
    }

    private fun loadBackdropImage(back: String, mask: String, file: File, placeHolder: ImageView, id: Int, backdrops: ArrayList<Backdrop>) {
        // The id is added before the download. In this path it is removed only after a merged
        // bitmap is saved. With no backdrops or a failed mask fetch it stays, so later binds
        // download again.
        savings.add(id)
        var bitmap: Bitmap? = null
        placeHolder.scaleType = ImageView.ScaleType.CENTER_INSIDE
        ImageLoader(disposables, false).load(back)
                .placeholder(CommonUtils.loadDrawable(context, R.drawable.photo_placeholder)!!)
                .onError({ placeHolder.scaleType = ImageView.ScaleType.CENTER_INSIDE },
                        CommonUtils.loadDrawable(context, R.drawable.photo_failed))
                .onSuccess {
                    placeHolder.scaleType = ImageView.ScaleType.CENTER_CROP
                    bitmap = it
                    // The mask is fetched off the calling thread, using the threading that
                    // HttpHelper.setThreads composes in; only the back image goes through the
                    // loader.
                    Observable.fromCallable {
                        ImageLoader.fetchBitmap(mask)
                    }
                            .compose(HttpHelper.setThreads())
                            .subscribe({
                                if (backdrops.size > 0) {
                                    // Only the first backdrop is used for the merge, whatever the
                                    // list size.
                                    val merged = BitmapLoader.mergeWithBackdrop(bitmap!!, it, backdrops[0])
                                    // The tag check drops the result if the view was recycled for
                                    // another order while loading; the file is still saved either
                                    // way.
                                    if (placeHolder.tag == id) placeHolder.setImageBitmap(merged)
                                    BitmapLoader.saveToFile(merged, file, Bitmap.CompressFormat.PNG)
                                    savings.remove(id)
                                } else
                                    Logger.log("图片背景为空")
                            }, ThumbnailErrorLogger)
                }
                .into(placeHolder)
    }

    private fun loadImageFile(url: String, file: File, placeHolder: ImageView, id: Int) {
        savings.add(id)
        placeHolder.scaleType = ImageView.ScaleType.CENTER_INSIDE
        ImageLoader(disposables, false).load(url)
                .placeholder(CommonUtils.loadDrawable(context, R.drawable.photo_placeholder)!!)
                .onError({ placeHolder.scaleType = ImageView.ScaleType.CENTER_INSIDE },
                        CommonUtils.loadDrawable(context, R.drawable.photo_failed))
                .onSuccess {
                    placeHolder.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Unlike the backdrop path, the image is shown before it is saved, and the PNG
                    // write runs in the background.
                    if (placeHolder.tag == id) placeHolder.setImageBitmap(it)
                    Observable.fromCallable {
                        BitmapLoader.saveToFile(it, file, Bitmap.CompressFormat.PNG)
                    }
                            .compose(HttpHelper.setThreads())
                            .subscribe({
                                // The cache file becomes readable only once the write has
                                // finished; a failed write leaves the id in savings.
                                savings.remove(id)
                            }, CacheErrorLogger)
                }
                .into(placeHolder)
    }

    /**
     * A shared listener that swallows clicks, used in place of removing the header's listener.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    /**
     * Logs errors from the mask fetch and merge, which the subscribe call would otherwise not
     * handle.
     */
    private object ThumbnailErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.log(t)
        }
    }

    /**
     * Logs failures while writing the cache file.
     */
    private object CacheErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.log(t)
        }
    }

    companion object {
        /**
         * Must stay 0, since onCreateViewHolder compares the view type with the literal 0.
         */
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
