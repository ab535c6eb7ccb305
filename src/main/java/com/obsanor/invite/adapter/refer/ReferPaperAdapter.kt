/*
 * Pages a refer screen with an invite tab, plus a free cash tab only when an ISPFreeCashMgr
 * service is found and reports the feature enabled. The fragment list is built in init and rebuilt
 * on every notifyDataSetChanged, so getCount and hasFreeCash follow the service's current answer.
 * processTabLayout replaces each existing tab's view with an inflated custom view.
 * OnTabSelectedListener restyles the titles of those custom views, so it only has an effect after
 * processTabLayout has run.
 */
package com.obsanor.invite.adapter.refer

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.activity.common.appjoint.ISPFreeCashMgr
import com.obsanor.base.RunTime
import com.obsanor.base.ui.BaseFragment
import com.obsanor.invite.R
import com.obsanor.invite.ui.frm.invite.InviteFriendsFrm

/**
 * mContext may be null; getTabView then returns null and processTabLayout leaves every tab with
 * its default view.
 */
class ReferPaperAdapter(
    private val mContext: Context?,
    fm: FragmentManager) : FragmentPagerAdapter(fm) {

    companion object {
        /**
         * Positions match the order of mFragments; INDEX_FREE_CASH exists only when mHasFreeCash
         * is true.
         */
        const val INDEX_INVITE = 0
        const val INDEX_FREE_CASH = 1

        const val PAGE_INVITE = "invite"
        const val PAGE_FREE_CASH = "free_cash"


        /**
         * Kept in the companion so the nested, non-inner OnTabSelectedListener can call it without
         * an adapter instance. Selected titles get 18dp and the selected color, others 16dp; a
         * null view is ignored.
         */
        private fun updateTextStyle(textView: TextView?, selected: Boolean){
            if(null == textView){
                return
            }
            val context = textView.context
            if(selected){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                textView.setTextColor(ContextCompat.getColor(context, R.color.refer_tab_title_text_color_selected))
            }else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                textView.setTextColor(ContextCompat.getColor(context, R.color.refer_tab_title_text_color))
            }
        }
    }

    private val mFm: FragmentManager = fm
    /**
     * Order is fixed: the invite fragment first, then the free cash fragment if present.
     */
    private val mFragments: MutableList<BaseFragment> = ArrayList()
    private var mHasFreeCash: Boolean = false


    /**
     * Returns null when mContext is null. Inflating with a null parent means the layout's root
     * layout params are not applied.
     */
    private fun getTabView(position: Int): View? {

        val mRootView: View? =  mContext?.let { LayoutInflater.from(it).inflate(R.layout.tab_refer_layout, null) }
        val tabTitleTv = mRootView?.findViewById<TextView>(R.id.tab_title_tv)
        val tabDot = mRootView?.findViewById<View>(R.id.tab_dot)

        tabTitleTv?.text = getPageTitle(position)

        // Only the free cash tab shows the dot
        when(position) {

            INDEX_FREE_CASH -> {

                tabDot?.visibility = View.VISIBLE
            }

            else -> {
                tabDot?.visibility = View.GONE
            }

        }

        // Only position 0 starts styled as selected, which assumes the invite tab is the initially
        // selected one.
        updateTextStyle(tabTitleTv, (position == INDEX_INVITE))

        return mRootView

    }


    /**
     * Property initializers and init blocks run in declaration order, so this must stay below
     * mFragments, or initFrm would touch an uninitialized list.
     */
    init {
        initFrm()
    }

    private fun initFrm() {
        // Clearing first stops repeated calls from notifyDataSetChanged from stacking duplicate
        // fragments.
        mFragments.clear()
        mFragments.add(InviteFriendsFrm())

        // If the service lookup returns null, the block is skipped: only the invite page exists
        // and mHasFreeCash keeps its previous value.
        ISPService.getService(ISPFreeCashMgr::class.java)?.run {
            mHasFreeCash = isFreeCashEnable()
            if (mHasFreeCash) {
                mFragments.add(getFreeCashFrm())
            }
        }
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {

        // Any position other than 0 gets the free cash title.
        if(position == INDEX_INVITE){
            return RunTime.getInstance().getAppContext().resources.getString(R.string.refer_tab_invite_title)
        }else {
            return RunTime.getInstance().getAppContext().resources.getString(R.string.refer_tab_free_cash_title)
        }
    }

    fun hasFreeCash(): Boolean {
        return mHasFreeCash
    }

    override fun notifyDataSetChanged() {
        // The list is rebuilt before super so the pager sees the new count when it re-queries.
        initFrm()
        super.notifyDataSetChanged()
    }

    fun processTabLayout(tabLayout: TabLayout?) {
        if (tabLayout == null) {
            return
        }

        // The first child of TabLayout is treated as the container of tab views, so childCount is
        // the number of tabs currently shown. A null child skips the whole loop.
        val childCount = (tabLayout.getChildAt(0) as? ViewGroup)?.childCount
        if (childCount != null) {
            for(i in 0 until childCount){
                val tabView = getTabView(i)
                if (tabView != null) {
                    // Tags the custom view with its position.
                    tabView.tag = i
                    tabLayout.getTabAt(i)?.customView = tabView

                }
            }
        }

    }

    class OnTabSelectedListener : TabLayout.OnTabSelectedListener{

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val titleTv = tab?.customView?.findViewById<TextView>(R.id.tab_title_tv)
            updateTextStyle(titleTv, true)
        }

        /**
         * Reselecting leaves the style unchanged.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val titleTv = tab?.customView?.findViewById<TextView>(R.id.tab_title_tv)
            updateTextStyle(titleTv, false)
        }

    }


}
