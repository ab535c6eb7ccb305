/*
 * Shows a two-column grid of quiz topic categories and a heart counter inside a main tab, backed
 * by TopicCateViewModel. Loading goes through loadData, which a one-time preLoadData gate or the
 * retry path triggers. Three LiveData observers then update the grid, the heart views and the
 * error layout. Content is revealed only once categories are non-empty, user info is present and
 * no failure is recorded; a failure shows the tap-to-refresh layout instead.
 */
package com.obsanor.main.ui.cate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.click
import com.obsanor.base.util.expandTouchArea
import com.obsanor.main.R
import com.obsanor.main.adapter.main.TopicCateListAdapter
import com.obsanor.main.dialog.GameRulesDialog
import com.obsanor.main.dialog.SingleTipDialog
import com.obsanor.main.logic.AddHeartLogic
import com.obsanor.main.ui.main.MainFrmController
import com.obsanor.main.ui.main.MainTabFrm
import com.obsanor.main.viewmodel.TopicCateViewModel
import com.obsanor.report.quiz.QuizReport

class TopicCateFrm(private var mainFrmController: MainFrmController?) : MainTabFrm() {

    /**
     * Leaves mainFrmController null, so every ?. call on it does nothing.
     */
    constructor() : this(null)

    companion object {
        val TAG = LogUtil.Tag("QuizFrm")

        fun getFrm(mainFrmController: MainFrmController?): TopicCateFrm {
            val frm = TopicCateFrm(mainFrmController)
            return frm
        }
    }

    /**
     * Created on first use and shared by initView, which attaches it, and the category observer,
     * which fills it.
     */
    private val mTopicListAdapter: TopicCateListAdapter by lazy {
        TopicCateListAdapter()
    }
    private var mErrorLayout: View? = null

    /**
     * Set once the first gated load has run, so preLoadData loads at most once.
     */
    private var isInited = false
    /**
     * Starts true so the first gated load can run; loadData clears it and a retry while hidden
     * sets it again.
     */
    private var toReLoad = true

    private var mTopicViewModel: TopicCateViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_cate_topic, container, false)
    }

    /**
     * initView must run before initListener, because it assigns mErrorLayout, which the retry
     * click needs. initData runs last so the observers exist before any load starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    /**
     * Drops the controller reference; callbacks arriving after this skip it through ?. calls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainFrmController = null
    }

    private fun initData() {
        // Scoped to this fragment, so the view model and its LiveData outlive view re-creation
        // within it.
        mTopicViewModel = ViewModelProvider(this).get(TopicCateViewModel::class.java)
        observerData()
        preLoadData()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.topic_list_rules_iv)?.expandTouchArea(10)
        requireView().findViewById<ImageView>(R.id.topic_list_rules_iv)?.click {
            activity?.let { GameRulesDialog(it).show() }
        }
        requireView().findViewById<LinearLayout>(R.id.heart_layout)?.click {
            heartLayoutClick()
            QuizReport.quizGetMoreClick("add")
        }
        // Does nothing if tap_to_refresh_ll was not found in initView.
        mErrorLayout?.click { retry() }
    }

    /**
     * When loaded local user info says login is needed, this opens the login screen instead of
     * loading. When that info is invalid, it reloads the user info and returns. In every other
     * visible case it loads; when hidden it only sets toReLoad.
     */
    override fun retry() {
        if (isVisible) {
            val loginMgr = ISPService.getService(ISPLoginMgr::class.java)
            if (loginMgr.isLoadLocalUserInfoSuc) {
                if (loginMgr.needLogin()) {
                    val topActivity = ISPService.getService(ISPMainMgr::class.java).getTopActivity()
                    ISPService.getService(ISPLoginMgr::class.java).toLogin(topActivity, "force_login")
                    return
                }
                if (!loginMgr.isUserInfoValid) {
                    loginMgr.loadLocalUserInfo()
                    return
                }
            }
            loadData()
        } else {
            toReLoad = true
        }
    }

    private fun heartLayoutClick() {
        val addHeart = requireView().findViewById<ImageView>(R.id.add_heart_iv)
        // The add icon's visibility comes from isHeartLimit in the user-info observer, so a
        // visible icon means more hearts can be added.
        if (addHeart != null && addHeart.isVisible) {
            AddHeartLogic.showAddHeartAd()
        } else {
            activity?.let {
                SingleTipDialog(it).apply{
                    setTitleResId(R.string.dialog_limit_title)
                }.show()
            }
        }
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.topic_list_rv).run {
            layoutManager = GridLayoutManager(activity, 2)
        }
        requireView().findViewById<RecyclerView>(R.id.topic_list_rv).run {
            adapter = mTopicListAdapter
        }
        mErrorLayout = view?.findViewById(R.id.tap_to_refresh_ll)
    }

    private fun loadData() {
        LogUtil.Print.i(TAG, "Quiz load")
        toReLoad = false
        // Clears any earlier failure first; otherwise a stale failResult would keep showContent
        // from revealing new data.
        mTopicViewModel?.clearFailResult()
        mTopicViewModel?.getTopicCategory()
        mTopicViewModel?.updateUserInfo()
    }

    private fun observerData() {
        mTopicViewModel?.run {
            topicCategoryList?.observe(this@TopicCateFrm, Observer {
                mTopicListAdapter.setNewData(it)
                showContent()
            })
            topicUserInfo?.observe(this@TopicCateFrm, Observer {
                if (it != null) {
                    requireView().findViewById<TextView>(R.id.heart_num_tv)?.text = it.heartNum
                    // A null isHeartLimit counts as not limited and leaves the add icon visible.
                    if (it.isHeartLimit == true) {
                        requireView().findViewById<ImageView>(R.id.add_heart_iv)?.isVisible = false
                    } else {
                        requireView().findViewById<ImageView>(R.id.add_heart_iv)?.isVisible = true
                    }
                    showContent()
                }
            })
            failResult?.observe(this@TopicCateFrm, Observer {
                if (it != null) {
                    // The controller's content is shown even on failure, so the error layout
                    // inside this fragment becomes visible.
                    mainFrmController?.showContent()
                    mErrorLayout?.isVisible = true
                }
            })
        }
    }

    private fun preLoadData() {
        // Called from both initData and setUserVisibleHint, and all four conditions must hold. A
        // visibility hint that arrives before the view exists fails isVisible; initData then
        // performs the load later.
        if (isVisible && !isInited && toReLoad && userVisibleHint) {
            loadData()
            isInited = true
        }
    }

    private fun showContent() {
        // Each of the three observers calls this, so content appears only after the last of the
        // required values arrives.
        if (!mTopicViewModel?.topicCategoryList?.value.isNullOrEmpty() &&
            mTopicViewModel?.topicUserInfo?.value != null &&
            mTopicViewModel?.failResult?.value.isNullOrEmpty()
        ) {
            mErrorLayout?.isVisible = false
            mainFrmController?.showContent()
            mTopicViewModel?.reportShowContent()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        preLoadData()
    }
}
