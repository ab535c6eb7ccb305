/*
 * Pager adapter that serves a fixed fragment array, one page per element in array order, with
 * every page title empty.
 */
package com.obsanor.record.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CoinAndCashFrmAdapter( val context: Context?,fm: FragmentManager,
                             var mFragmentArrays: Array<Fragment>) : FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        // Positions outside the array throw.
        return mFragmentArrays[position]
    }

    override fun getCount(): Int {
        return mFragmentArrays.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

}
