package com.cymezo.idphotolite.ui.main

/**
 * What the spec list's rows do when tapped.
 */
interface OnItemClickListener {
    /**
     * Called after onEmptyClick or onFooterClick when the last row is tapped.
     */
    fun onMoreClick()

    fun onItemClick(position: Int)

    fun onItemLongClick(position: Int)

    fun onEmptyClick()

    fun onFooterClick()
}
