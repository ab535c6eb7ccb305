/*
 * Supplies the two main tab fragments, quiz categories and H5 games, to a fragment pager. The
 * order is chosen once at construction by comparing a network bucket with a configured threshold.
 * mIndexQuiz and mIndexGame record where each page landed, and titles, tab names and the tab views
 * read them.
 */
package com.obsanor.main.adapter.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.publish.ISPNetworkManager
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.config.GameConfig
import com.obsanor.main.R
import com.obsanor.main.ui.cate.H5GameFrm
import com.obsanor.main.ui.cate.TopicCateFrm
import com.obsanor.main.ui.main.MainFrmController
import com.obsanor.main.ui.main.MainTabFrm

class MainPaperAdapter(private val mContext: Context?, private val mFm: FragmentManager, private val mMainController: MainFrmController?) : FragmentPagerAdapter(mFm) {
    companion object {
        private val TAG = LogUtil.Tag("MainPaper")
        const val PAGE_QUIZ = "quiz"
        const val PAGE_GAME = "game"
    }

    private val mFragments = mutableListOf<MainTabFrm>()
    private var mIndexQuiz = 0
    private var mIndexGame = 1

    init {
        // The bucket falls back to 0 when the network service is missing. A bucket at or above the
        // config value puts games first; for example, bucket 50 with config 30 gives game at 0 and
        // quiz at 1.
        val bucket = ISPService.getService(ISPNetworkManager::class.java)?.getRawBucket() ?: 0
        var bcConfig = GameConfig.getMainTabBucket()
        LogUtil.Print.i(TAG, "bucket: $bucket, bucketConfig:$bcConfig")
        if (bucket >= bcConfig) {
            mIndexQuiz = 1
            mIndexGame = 0
            mFragments.add(H5GameFrm.getFrm(mMainController))
            mFragments.add(TopicCateFrm.getFrm(mMainController))
        } else {
            mIndexQuiz = 0
            mIndexGame = 1
            mFragments.add(TopicCateFrm.getFrm(mMainController))
            mFragments.add(H5GameFrm.getFrm(mMainController))
        }
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    /**
     * Any position other than the quiz index gets the game title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == mIndexQuiz) {
            mContext?.getString(R.string.main_tab_quiz)
        } else {
            mContext?.getString(R.string.main_tab_game)
        }
    }

    /**
     * Maps a position to "quiz" or "game"; null or any other position gives null.
     */
    fun getTabName(position: Int?): String? {
        return when (position) {
            mIndexQuiz -> PAGE_QUIZ
            mIndexGame -> PAGE_GAME
            else -> {
                null
            }
        }
    }

    fun getFirstTabName(): String? {
        return if (mIndexQuiz == 0) {
            PAGE_QUIZ
        } else if (mIndexGame == 0) {
            PAGE_GAME
        } else {
            null
        }
    }

    fun getIndexQuiz(): Int {
        return mIndexQuiz
    }

    fun getIndexGame(): Int {
        return mIndexGame
    }

    // get pager title view
    fun getTabView(position: Int): View? {
        // Inflated with no parent view.
        val view = mContext?.let { LayoutInflater.from(it).inflate(R.layout.tab_main_layout, null) }
        val textView: TextView? = view?.findViewById(R.id.tab_title_tv)
        val dotView: View? = view?.findViewById(R.id.tab_dot)
        textView?.text = getPageTitle(position)
        // Bold text and the dot go by position, not by page, so whichever page is first gets bold
        // text and the second gets the dot.
        if (position == 0) { //first tab,isSelected
            textView?.let { AndroidUtil.setTextBold(it, true) }
        }
        if (position == 1) { //second tab,hasRedDot
            dotView?.visibility = View.VISIBLE
        } else {
            dotView?.visibility = View.GONE
        }
        return view
    }

    /**
     * Asks every tab fragment to retry its loading.
     */
    fun reload() {
        mFragments.forEach {
            it.retry()
        }
    }
}
