/*
 * Shows pages of categories: each page inflates item_category_page and fills its RecyclerView with
 * a four-column grid run by a nested CategoryAdapter.
 */
package com.cymezo.CaijianPhoto.activity.spec

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.ui.BaseAdapter
import com.cymezo.CaijianPhoto.R
import com.cymezo.idphotolite.bean.photo.Category

class CategoryPageAdapter(context: Context,list:List<List<Category>>):
    BaseAdapter<List<Category>>(context,list) {

    var onCategorySelected:((Category)->Unit)? = null

    override val layoutResId: Int = R.layout.item_category_page

    override fun bindHolder(viewHolder: BaseAdapter.Holder, position: Int) {
        val data = list[position]
        with(viewHolder.itemView){
            // A new layout manager and adapter are made on every bind, replacing whatever a
            // recycled page held.
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this@CategoryPageAdapter.context, 4)
            val adapter = CategoryAdapter(this@CategoryPageAdapter.context,data)
            // The callback is copied at bind time, so reassigning onCategorySelected later does
            // not reach pages already bound.
            adapter.onCategorySelected = onCategorySelected
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }

}
