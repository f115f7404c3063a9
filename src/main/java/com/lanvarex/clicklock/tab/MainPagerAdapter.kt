package com.lanvarex.clicklock.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of SettingActivityTwo: the fragment for a page is the map's entry at that position.
 */
class MainPagerAdapter(
    activity: FragmentActivity,
    private val fragments: HashMap<Int, Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]!!
    }
}
