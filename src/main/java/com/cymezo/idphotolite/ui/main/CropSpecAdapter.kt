package com.cymezo.idphotolite.ui.main

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.CaijianPhoto.activity.spec.SpecItemAdapter

/**
 * The crop screen's horizontal spec list. A tap selects a spec; when the work it starts fails,
 * [resetSelection] goes back to the spec selected before it.
 */
class CropSpecAdapter(context: Context) : SpecItemAdapter(context, emptyList()) {
    private var listener: OnItemClickListener? = null
    /**
     * -1 means there was no selection before the last tap.
     */
    private var previousPosition = -1

    /** The selected spec's position, -1 when none is. */
    val selectedPosition: Int
        get() = selectedId ?: -1

    fun setOnItemClickListener(listener: OnItemClickListener): CropSpecAdapter {
        this.listener = listener
        setOnItemClickListener { position ->
            previousPosition = selectedPosition
            listener.onItemClick(position)
        }
        return this
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only rows of view type 1 answer a long press.
        if (getItemViewType(position) == 1) {
            holder.itemView.setOnLongClickListener {
                listener?.onItemLongClick(position)
                true
            }
        }
    }

    override fun onLastRowClick(failed: Boolean) {
        if (failed) listener?.onEmptyClick() else listener?.onFooterClick()
        // Runs after either call, whether or not the last row failed.
        listener?.onMoreClick()
    }

    fun resetSelection() {
        // A recorded -1 becomes null, which leaves nothing selected.
        selectedId = previousPosition.takeIf { it != -1 }
        notifyDataSetChanged()
    }

    fun clearSelection() {
        clearSelected()
        // Forgets the earlier selection, so a later resetSelection can't bring it back.
        previousPosition = -1
        notifyDataSetChanged()
    }
}
