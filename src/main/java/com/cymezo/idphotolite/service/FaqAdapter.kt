/*
 * Binds FAQ entries to rows of R.layout.item_faq, one row an entry.
 */
package com.cymezo.idphotolite.service

import android.content.Context
import android.widget.TextView
import app.ui.ItemListAdapter
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.Faq

/**
 * The customer-service FAQ: each question with its answer.
 */
class FaqAdapter(context: Context, list: List<Faq>) : ItemListAdapter<Faq>(context, list) {
    override val layoutResId = R.layout.item_faq

    /**
     * Fills both text views from the entry at position; ItemListAdapter supplies the holder and
     * the list.
     */
    override fun bindHolder(viewHolder: ItemHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.question).text = list[position].question
        viewHolder.itemView.findViewById<TextView>(R.id.answer).text = list[position].answer
    }
}
