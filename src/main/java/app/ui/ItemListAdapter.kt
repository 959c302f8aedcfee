/*
 * Base RecyclerView adapter over a fixed list: it inflates the subclass's layoutResId for every
 * row, wires each row's click to the optional listener with that row's position, then hands the
 * rest of the binding to bindHolder.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**列表适配器*/
abstract class ItemListAdapter<V>(val context: Context, val list: List<V>) :
    RecyclerView.Adapter<ItemListAdapter.ItemHolder>() {
    protected var listener: ((Int) -> Unit)? = null

    abstract val layoutResId: Int
    override fun getItemCount(): Int = list.size
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ItemHolder {
        val view = LayoutInflater.from(context).let {
            it.inflate(layoutResId, viewGroup, false)
        }
        return ItemHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ItemHolder, position: Int) {
        viewHolder.itemView.also {
            // The position is captured at bind time, so the listener receives the index from the
            // last bind; with no listener set, clicks do nothing.
            it.setOnClickListener { listener?.invoke(position) }
        }
        bindHolder(viewHolder, position)
    }

    abstract fun bindHolder(viewHolder: ItemHolder, position: Int)
    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
