/*
 * Extends CanLoadMoreAdapter with single-selection PhotoSpec rows: view type 1 gets a
 * spec_simple_item holder bound here, and every other type goes to the superclass. The selection
 * is kept as an adapter position. Tapping a row redraws the old and new rows, then passes the
 * position to the listener.
 */
package com.cymezo.CaijianPhoto.activity.spec

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.CaijianPhoto.R
import com.cymezo.idphotolite.bean.photo.PhotoSpec
import com.cymezo.idphotolite.util.CommonUtils

open class SpecItemAdapter(context: Context, list: List<PhotoSpec>): CanLoadMoreAdapter<PhotoSpec>(context, list) {

    /**
     * Adapter position of the highlighted row, or null when none is selected; subclasses can read
     * and change it.
     */
    protected var selectedId:Int? = null
    private var listener:((Int)->Unit)? = null

    /**
     * Only resets the field and redraws nothing, so a highlighted row keeps its colors until it is
     * rebound.
     */
    fun clearSelected(){
        selectedId = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type 1 is a regular spec item
        return if(viewType == 1){
            Holder(inflater.inflate(R.layout.spec_simple_item, parent, false))
        }else{
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == 1){
            initItemView(position,(holder as Holder))
        }else{
            super.onBindViewHolder(holder, position)
        }
    }

    fun setOnItemClickListener(listener:(Int)->Unit){
        this.listener = listener
    }

    /**
     * Colors are reset to their defaults before the selection check because holders are recycled;
     * without the reset, a reused view would keep the highlight.
     */
    private fun initItemView(position:Int,viewHolder: Holder){
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.text).setTextColor(CommonUtils.loadColor(this@SpecItemAdapter.context, R.color.Text_1))
            findViewById<TextView>(R.id.sizeText).setTextColor(CommonUtils.loadColor(this@SpecItemAdapter.context, R.color.Text_3))
            if(selectedId != null && position == selectedId){
                findViewById<TextView>(R.id.text).setTextColor(CommonUtils.loadColor(this@SpecItemAdapter.context, R.color.Primary))
                findViewById<TextView>(R.id.sizeText).setTextColor(CommonUtils.loadColor(this@SpecItemAdapter.context, R.color.PrimaryLighter))
            }
            findViewById<TextView>(R.id.text).text = list[position].title
            findViewById<TextView>(R.id.sizeText).text = list[position].sizeText
            findViewById<RelativeLayout>(R.id.item).setOnClickListener {
                // Refreshing the earlier row first clears its highlight; moving from 2 to 5
                // redraws row 2, then row 5.
                if(selectedId != null){
                    notifyItemChanged(selectedId!!)
                }
                selectedId = position
                notifyItemChanged(selectedId!!)
                listener?.invoke(position)
            }
        }
    }

    /**
     * Plain holder; initItemView looks up every child view through itemView.
     */
    class Holder(itemView:View): RecyclerView.ViewHolder(itemView)

}
