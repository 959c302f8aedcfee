/*
 * Supplies a view pager with fragments and their titles. Both are held in one list, so each
 * position returns the fragment and title added together by addPage, in the order they were added.
 */
package com.cymezo.idphotolite.ui.base

import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TitledFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    private val pages = ArrayList<Pair<Fragment, String>>()

    override fun getCount(): Int {
        return pages.size
    }

    override fun getItem(position: Int): Fragment {
        // Pair's fields are nullable to Kotlin. addPage only stores non-null fragments.
        return pages[position].first!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pages[position].second
    }

    fun addPage(fragment: Fragment, title: String) {
        pages.add(Pair(fragment, title))
    }
}
