/*
 * Serves a fixed list of fragments to a ViewPager, with optional titles matched by index.
 */
package com.hj.doctor.function.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(
    var fm: FragmentManager,
    var list: List<Fragment>,
    var mTitles: List<String>? = null
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids come from each fragment's hashCode, so a different fragment object at a position
        // gets a different id.
        return list[position].hashCode().toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles?.get(position)
    }
}
