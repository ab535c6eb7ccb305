/*
 * Shows a two-column grid of H5 games under a header that describes the reward, with data coming
 * from H5GameViewModel through LiveData observers. Setup runs in onActivityCreated: views first,
 * then the error-layout click handler, then the view model, observers and first load. preLoadData
 * loads the list only the first time the fragment is visible, user-visible and flagged for reload.
 * Later loads come through retry. A fail result shows the error layout. A list hides it and fills
 * the adapter. Both tell the optional MainFrmController to show content.
 */
package com.obsanor.main.ui.cate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.click
import com.obsanor.main.R
import com.obsanor.main.adapter.main.H5GameAdapter
import com.obsanor.main.model.H5GameList
import com.obsanor.main.model.TabGameInfo
import com.obsanor.main.ui.main.MainFrmController
import com.obsanor.main.ui.main.MainTabFrm
import com.obsanor.main.viewmodel.H5GameViewModel

class H5GameFrm constructor(private val mMainFrmController: MainFrmController?) : MainTabFrm() {
    private var mErrorLayout: View? = null

    /**
     * Set to true after the first load in preLoadData and never cleared in this class, so
     * preLoadData calls loadData at most once.
     */
    private var isInited = false
    private var mH5GameViewModel: H5GameViewModel? = null
    private val mH5GameAdapter by lazy {
        H5GameAdapter()
    }
    /**
     * Starts true so the first preLoadData can load; loadData clears it, and retry sets it again
     * while the fragment is hidden.
     */
    private var toReLoad = true

    /**
     * The framework recreates fragments through a no-argument constructor; on that path
     * mMainFrmController is null, and every call on it is skipped by its safe call.
     */
    constructor() : this(null)

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("GameFrm")
        fun getFrm(mainFrmController: MainFrmController?): MainTabFrm {
            return H5GameFrm(mainFrmController)
        }
    }

    /**
     * The order matters: initListener needs mErrorLayout found by initView, and the observers in
     * initData write into those views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_cate_game, container, false)
    }

    /**
     * When the fragment is visible the list reloads at once; otherwise only toReLoad is recorded.
     */
    override fun retry() {
        if (isVisible) {
            loadData()
        } else {
            toReLoad = true
        }
    }

    /**
     * The hint changes both when the tab is shown and when it is hidden; preLoadData checks every
     * flag itself.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        preLoadData()
    }

    private fun initData() {
        // The view model is scoped to this fragment, so the game list and title LiveData live as
        // long as it does.
        mH5GameViewModel = ViewModelProvider(this).get(H5GameViewModel::class.java)
        // Observers are attached before the first load is requested.
        observerData()
        preLoadData()
        // The title is requested on every initData call, separate from the isInited and toReLoad
        // gate that governs the list.
        mH5GameViewModel?.loadTitle()
    }

    private fun initView() {
        // A grid with two spans per row.
        view!!.findViewById<RecyclerView>(R.id.game_list_rv)?.apply {
            layoutManager = GridLayoutManager(activity, 2)
        }
        view!!.findViewById<RecyclerView>(R.id.game_list_rv)?.apply {
            adapter = mH5GameAdapter
        }
        mErrorLayout = view?.findViewById(R.id.tap_to_refresh_ll)
    }

    private fun initListener() {
        // If local user info has loaded and login is needed, this opens login with "force_login"
        // and stops. If the info has loaded but is invalid, it reloads local info and stops. In
        // every other case, including info not yet loaded, it calls retry.
        mErrorLayout?.click {
            val loginMgr = ISPService.getService(ISPLoginMgr::class.java)
            if (loginMgr.isLoadLocalUserInfoSuc) {
                if (loginMgr.needLogin()) {
                    val iMainMgr = ISPService.getService(ISPMainMgr::class.java)
                    val topAty = iMainMgr.topActivity
                    ISPService.getService(ISPLoginMgr::class.java)
                        .toLogin(topAty, "force_login")
                    return@click
                } else if (!loginMgr.isUserInfoValid) {
                    loginMgr.loadLocalUserInfo()
                    return@click
                }
            }
            retry()
        }
    }

    private fun preLoadData() {
        // Example: the first call after the tab becomes visible sees true, false, true, true and
        // loads. Every later call fails at !isInited.
        if (isVisible && !isInited && toReLoad && userVisibleHint) {
            loadData()
            isInited = true
        }
    }

    private fun loadData() {
        LogUtil.Print.i(TAG, "Game load")
        // toReLoad is cleared and the old fail result is cleared before the new list request is
        // made.
        toReLoad = false
        mH5GameViewModel?.clearFailResult()
        mH5GameViewModel?.getGameList()
    }

    private fun observerData() {
        mH5GameViewModel?.failResult?.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                // Only a non-null failure string acts, and its text is ignored; it only reveals
                // the tap-to-refresh layout.
                if (t != null) {
                    mMainFrmController?.showContent()
                    mErrorLayout?.visibility = View.VISIBLE
                }
            }
        })
        mH5GameViewModel?.gameList?.observe(this, object : Observer<H5GameList> {
            override fun onChanged(t: H5GameList?) {
                // A null list is ignored, so the error layout stays as it is.
                if (t != null) {
                    showContent(t)
                    mMainFrmController?.showContent()
                }
            }
        })

        mH5GameViewModel?.titleInfo?.observe(this, object : Observer<TabGameInfo?> {
            override fun onChanged(t: TabGameInfo?) {
                // Null titles are passed through here and dropped inside handleGameTitle.
                handleGameTitle(t)
            }
        })
    }

    private fun handleGameTitle(t: TabGameInfo?) {
        if (t == null) return
        view!!.findViewById<TextView>(R.id.game_cate_title_tv)?.apply {
            text = t.title
        }
        view!!.findViewById<TextView>(R.id.game_cate_content_tv)?.apply {
            text = t.content
        }
        view!!.findViewById<TextView>(R.id.reward_text_tv)?.apply {
            text = t.reward
        }

        // The style needs a Context, so it is skipped when the fragment is detached. Reward type
        // "1" gets the token color and icon, "2" the cash color and money icon. Any other value,
        // or null, leaves the earlier style.
        context?.let { context ->
            t.reward_type?.let { type ->
                when (type) {
                    "1" -> {
                        view!!.findViewById<TextView>(R.id.reward_text_tv)?.apply {
                            setTextColor(ContextCompat.getColor(context, R.color.gc_text_color))
                        }
                        view!!.findViewById<ImageView>(R.id.reward_type_icon_iv)
                            ?.let { iv ->
                                iv.setImageResource(R.drawable.ic_token_big)
                            }
                    }
                    "2" -> {
                        view!!.findViewById<TextView>(R.id.reward_text_tv)?.apply {
                            setTextColor(ContextCompat.getColor(context, R.color.cash_text_color))
                        }
                        view!!.findViewById<ImageView>(R.id.reward_type_icon_iv)
                            ?.let { iv ->
                                iv.setImageResource(R.drawable.ic_money_big)
                            }
                    }
                    else -> {}
                }
            }
        }

    }

    private fun showContent(t: H5GameList) {
        // A successful load hides the error layout, replaces the adapter's data with t.list and
        // reports that the content was shown.
        mErrorLayout?.visibility = View.GONE
        mH5GameAdapter.setNewData(t.list)
        mH5GameViewModel?.reportShowContent()
    }
}
