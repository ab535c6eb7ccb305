/*
 * Shows the user's own page: avatar, nickname, a login or bind-phone prompt, coin and cash
 * balances, and entry points to the shop, withdrawal, records, feedback, rating, settings and
 * update check. Views are looked up while the layout is inflated. Once the activity exists, the
 * click handler is attached, a presenter is created if none is set, and it is asked to load data.
 * The presenter reports back through the MeContract.View methods. The isLogin and isPhoneBind
 * flags are refreshed by setUserInfo and read by onClick to choose between the login, profile and
 * bind-phone flows.
 */
package com.telteto.obsanor.app.ui.frm.me

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.feedback.publish.FeedbackManager
import com.telteto.obsanor.app.R
import com.telteto.obsanor.app.ui.profile.ProfileActivity
import com.telteto.obsanor.app.ui.setting.SettingActivity
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.qmui.QMUIStatusBarHelper
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.RateUsDialog
import com.obsanor.report.GameReport
import com.obsanor.report.LoginReport
import com.obsanor.report.SettingReport
import com.obsanor.task.common.appjoint.ISPRecordMgr
import com.obsanor.task.common.appjoint.ISPShopMgr
import com.obsanor.task.common.appjoint.ISPWithDrawMgr

class MeFragment : BaseFragment(), MeContract.View, View.OnClickListener {
    
    /**
     * Nullable because it is filled in only when the presenter registers itself through
     * setPresenter; every use goes through a null check or a safe call.
     */
    var mPresenter: MeContract.Presenter? = null
    lateinit var mTopView: View
    lateinit var mImAvatar: ImageView
    lateinit var mTxName: TextView
    lateinit var mIvNameIcon: ImageView
    lateinit var mInfoLl: LinearLayout
    lateinit var mBindPhoneTv: TextView
    lateinit var mSettingRv: RelativeLayout
    lateinit var mUpdateAppRv: RelativeLayout
    lateinit var mUpdateRedPoint: TextView
    lateinit var mRateUsLayout: View
    lateinit var mCheckInTv: Button
    lateinit var mFeedbackLayout: View
    lateinit var mMoneyLl: LinearLayout
    lateinit var mCenterMeLogin: TextView
    lateinit var mCoinLl: LinearLayout
    lateinit var mMoneyTv: TextView
    lateinit var mGCoinTv: TextView
    /**
     * A copy of the login service's state taken in setUserInfo; onClick trusts this copy, so it
     * stays stale until setUserInfo runs again.
     */
    var isLogin = false
    lateinit var mCenterTopLl: RelativeLayout

    var isPhoneBind = false

    override fun getPresenter(): MeContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: MeContract.Presenter?) {
        this@MeFragment.mPresenter = presenter
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned root itself.
     * Click listeners are not set here; onActivityCreated sets them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.frm_me, container, false)
        initView(root)
        return root
    }

    override fun onDestroy() {
        // Guarded because the presenter is only created in loadData, which may not have run before
        // the fragment is destroyed.
        if (null != mPresenter) {
            mPresenter!!.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Sets the top spacer to the status bar height only when translucent status bars are
     * supported; otherwise the layout's own height stays. The params are changed in place with no
     * relayout request, which takes effect because this runs before the root is first laid out.
     */
    private fun adaptTopPic() {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            val imgBgHeight = AndroidUtil.getScreenStatusBarHeight(activity)
            val params = mTopView.layoutParams
            params.height = imgBgHeight
        }
    }

    private fun initView(root: View) {
        mImAvatar = root.findViewById(R.id.center_me_avatar)
        mTxName = root.findViewById(R.id.center_me_name)
        mIvNameIcon = root.findViewById(R.id.center_me_name_ic)
        mInfoLl = root.findViewById(R.id.center_me_info)
        mBindPhoneTv = root.findViewById(R.id.center_me_bind_phone)
        mSettingRv = root.findViewById(R.id.center_me_setting)
        mUpdateAppRv = root.findViewById(R.id.center_me_update_app)
        mUpdateRedPoint = root.findViewById(R.id.center_me_update_red_point)
        mTopView = root.findViewById(R.id.center_me_top_view)
        mCheckInTv = root.findViewById(R.id.center_me_record)
        mMoneyTv = root.findViewById(R.id.center_me_money_tv)
        mGCoinTv = root.findViewById(R.id.center_me_g_coin_tv)
        mCenterMeLogin = root.findViewById(R.id.center_me_login)
        mCoinLl = root.findViewById(R.id.center_me_coin_ll)
        mMoneyLl = root.findViewById(R.id.center_me_money_ll)
        mCenterTopLl = root.findViewById(R.id.center_me_top_rl)
        mFeedbackLayout = root.findViewById(R.id.center_me_feedback)
        mRateUsLayout = root.findViewById(R.id.center_me_rate_us)
        // Forces the rate-us entry visible regardless of its visibility in the layout.
        mRateUsLayout.visibility = View.VISIBLE
        adaptTopPic()
    }

    private fun initListener() {
        mImAvatar.setOnClickListener(this)
        mTxName.setOnClickListener(this)
        mBindPhoneTv.setOnClickListener(this)
        mSettingRv.setOnClickListener(this)
        mUpdateAppRv.setOnClickListener(this)
        mCheckInTv.setOnClickListener(this)
        mCenterMeLogin.setOnClickListener(this)
        mFeedbackLayout.setOnClickListener(this)
        mCoinLl.setOnClickListener(this)
        mMoneyLl.setOnClickListener(this)
        mRateUsLayout.setOnClickListener(this)
        mIvNameIcon.setOnClickListener(this)
    }

    /**
     * Order matters: listeners need the views from initView, and setUserInfo fills the header
     * right after loading starts, without waiting for the presenter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
        loadData()
        setUserInfo()
        GameReport.pageShowMe()
    }

    private fun loadData() {
        // If the constructor does not register the presenter, mPresenter stays null and the call
        // below does nothing.
        if (null == mPresenter) {
            // the presenter registers itself through setPresenter
            MePresenter(activity, this)
        }
        mPresenter?.loadData()
    }

    override fun onClick(v: View) {
        // Drops taps that arrive too soon after the last one, so a double tap does not open two
        // screens.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.center_me_coin_ll -> {
                ISPService.getService(ISPShopMgr::class.java).open(activity)
                SettingReport.meCoinClick()
            }
            R.id.center_me_money_ll -> {
                ISPService.getService(ISPWithDrawMgr::class.java).launchWithDrawAct(activity, true)
                SettingReport.meCashClick()
            }
            R.id.center_me_record -> {
                ISPService.getService(ISPRecordMgr::class.java).launchRecordCoinAndCashAct(activity)
                SettingReport.meRecordClick()
            }
            // Four header views share one action: open the profile when logged in, otherwise start
            // login and report the tap with source "me".
            R.id.center_me_avatar, R.id.center_me_name, R.id.center_me_name_ic, R.id.center_me_login ->
                if (isLogin) {
                    ProfileActivity.launch(activity, "me_profile")
                } else {
                    mPresenter?.toLogin()
                    GameReport.loginBtn("me")
                }

            R.id.center_me_feedback -> {
                // When the fragment is detached, activity is null and the tap is ignored,
                // including its report.
                activity?.let {
                    SettingReport.feedbackBtn()
                    FeedbackManager.openFeedback(it, "from")
                }
            }
            // When logged out, setUserInfo hides this view, so the login branch is reached only if
            // the view is shown some other way.
            R.id.center_me_bind_phone -> if (!isLogin) {
                mPresenter?.toLogin()
                GameReport.loginBtn("me")
            } else {
                mPresenter?.toBindPhone()
                LoginReport.bindPhoneBtnClick("person")
            }
            R.id.center_me_rate_us -> {
                activity?.let {
                    RateUsDialog(it).show()
                    GameReport.rateUsShow("3")
                }
            }
            R.id.center_me_setting -> SettingActivity.launch(activity)
            R.id.center_me_update_app -> mPresenter?.checkUpdateApp()
        }
    }

    /**
     * Only shows the bind prompt; the caller sets its text first.
     */
    private fun movePosAfterLogin() {
        mBindPhoneTv.visibility = View.VISIBLE
    }

    private fun movePosAfterBind() {
        // Uses INVISIBLE, not GONE, so the prompt keeps its space in the layout; the early return
        // skips a repeated set.
        if (mBindPhoneTv.visibility == View.INVISIBLE) return
        mBindPhoneTv.visibility = View.INVISIBLE
    }

    override fun showUpdateRedPoint() {
        mUpdateRedPoint.visibility = View.VISIBLE
    }

    /**
     * The money string is formatted into a string resource; if the fragment is detached, activity
     * is null and the text is set to null. A score of 1200 shows as "1200".
     */
    override fun setTaskInfo(money: String?, score: Long) {
        mMoneyTv.text = activity?.getString(R.string.task_center_user_amount_text, money)
        mGCoinTv.text = score.toString()
    }

    /**
     * Worked cases: when logged out, the name and avatar URL are empty, the info row is hidden and
     * the login text is shown. When logged in and bound, the prompt goes invisible. When logged in
     * and not bound, the prompt reads as the bind-phone text and is shown.
     */
    override fun setUserInfo() {
        val loginBu = ISPService.getService(ISPLoginMgr::class.java)
        val user = loginBu.getGameCenterUser()
        isLogin = loginBu.isLogin
        var name: String? = ""
        if (isLogin && user != null) {
            name = user.nickName
        }
        if (!TextUtils.isEmpty(name)) {
            mTxName.text = name
        } else {
            mTxName.text = ""
        }
        var avatarUrl = ""
        if (isLogin && user != null) {
            avatarUrl = user.avatarUrl
        }
        LoadImageUtil.loadUserAvatar(activity, avatarUrl, mImAvatar)
        // Taken from the user object even when logged out; only the logged-in branch below reads
        // it.
        isPhoneBind = user != null && user.isPhoneBind
        LogUtil.i("MeFrm", "is phone bind: $isPhoneBind, is login: $isLogin")
        if (!isLogin) {
            mBindPhoneTv.setText(R.string.tap_to_login)
            mInfoLl.visibility = View.GONE
            mCenterMeLogin.visibility = View.VISIBLE
            mBindPhoneTv.visibility = View.GONE
        } else {
            if (isPhoneBind) {
                movePosAfterBind()
            } else {
                mBindPhoneTv.setText(R.string.bind_phone_number)
                movePosAfterLogin()
            }
            mInfoLl.visibility = View.VISIBLE
            mCenterMeLogin.visibility = View.GONE
        }
    }

    /**
     * Only calls super; the lateinit view fields still hold the old views until onCreateView
     * assigns new ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
