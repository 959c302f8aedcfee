/*
 * Binds each Category to an item_category row showing its name and icon, and reports taps on the
 * row through an optional callback.
 */
package com.cymezo.CaijianPhoto.activity.spec

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.ui.BaseAdapter
import com.cymezo.CaijianPhoto.R
import com.cymezo.idphotolite.bean.photo.Category
import com.cymezo.idphotolite.util.ImageLoader
import io.reactivex.disposables.CompositeDisposable

class CategoryAdapter(context: Context, list: List<Category>):
    BaseAdapter<Category>(context,list) {

    var onCategorySelected:((Category)->Unit)? = null

    /**
     * Shared by every ImageLoader that bindHolder creates for this adapter.
     */
    private val disposables = CompositeDisposable()

    override val layoutResId: Int = R.layout.item_category

    override fun bindHolder(viewHolder: BaseAdapter.Holder, position: Int) {
        val category = list[position]
        with(viewHolder.itemView){
            findViewById<TextView>(R.id.name).text = category.name
            // An id of -1 gets the bundled customize drawable; any other id loads category.icon
            // remotely, with a null icon passed as an empty string.
            if(category.id != -1){
                ImageLoader(disposables).loadUrl(category.icon?:"").intoWithAnimation(findViewById(R.id.icon))
            }else{
                findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.icon_customize)
            }
            // The callback property is read when the tap happens, so a value assigned after
            // binding still takes effect.
            setOnClickListener {
                onCategorySelected?.invoke(category)
            }
        }

    }
}
