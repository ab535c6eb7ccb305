/*
 * Shows a guide screen with two ways to reach groups: search buttons look up a fixed keyword on
 * Google Play or Google, and share buttons send an invite through WhatsApp. onCreate inflates the
 * layout, binds the views, routes every click to this activity's onClick and reports the page
 * view. A share reads the invite data from the InviteFriendsLogic singleton and launches the share
 * with REQ_SHARE. onActivityResult then shows a toast and reports success or cancellation. When no
 * invite data is loaded, the failure is toasted and reported at once and nothing is launched.
 */
package com.obsanor.invite.ui.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.logic.ShareLogic
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.util.ZipCommentUtil
import com.obsanor.invite.R
import com.obsanor.invite.logic.InviteFriendsLogic
import com.obsanor.report.GameReport
import com.obsanor.report.task.InviteFriendsReport
import com.obsanor.task.common.appjoint.ISPTaskMgr

@BindEventBus
class GuideActivity : BaseSaveInfoActivity(), View.OnClickListener {

    companion object {
        val TAG = LogUtil.Tag("GuideActivity")

        /**
         * A null activity is ignored, so callers can pass a possibly missing activity without
         * checking it.
         */
        fun launch(activity: Activity?) {
            activity ?: return
            val intent = Intent(activity, GuideActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * The same keyword is sent to both the Google Play search and the Google search.
         */
        const val SEARCH_KEY = "whatsapp group"

        /**
         * Request code passed to shareWhatsApp and matched again in onActivityResult to pick out
         * the share result.
         */
        const val REQ_SHARE = 0x100

    }

    /**
     * The view fields are filled in initView and used only through safe calls, so a view missing
     * from the layout is skipped rather than crashing.
     */
    private var mTitleView: TextView? = null
    private var mBackIv: ImageView? = null
    private var mMethod1Step1InfoTv: TextView? = null
    private var mMethod2Step1InfoTv: TextView? = null
    private var mGpSearchTv: Button? = null
    private var mGoogleSearchTv: Button? = null
    private var mShareBtn1: Button? = null
    private var mShareBtn2: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guide)
        initView()
        initListener()
        GameReport.pageShowAddGroup()
    }

    fun initView() {
        mTitleView = findViewById(R.id.top_title_text)
        mBackIv = findViewById(R.id.top_title_back)
        mMethod1Step1InfoTv = findViewById(R.id.method1_step1_info_tv)
        mMethod2Step1InfoTv = findViewById(R.id.method2_step1_info_tv)
        mGpSearchTv = findViewById(R.id.gp_search_btn)
        mGoogleSearchTv = findViewById(R.id.search_on_google_btn)
        mShareBtn1 = findViewById(R.id.share_whatsapp_btn1)
        mShareBtn2 = findViewById(R.id.share_whatsapp_btn2)
        mTitleView?.text = getString(R.string.guide_title)
        // The step texts are HTML string resources, so they are converted before they are shown.
        mMethod1Step1InfoTv?.text = AndroidUtil.fromHtml(getString(R.string.guide_method1_step1_info))
        mMethod2Step1InfoTv?.text = AndroidUtil.fromHtml(getString(R.string.guide_method2_step1_info))

    }

    fun initListener() {
        mBackIv?.setOnClickListener(this)
        mGpSearchTv?.setOnClickListener(this)
        mGoogleSearchTv?.setOnClickListener(this)
        mShareBtn1?.setOnClickListener(this)
        mShareBtn2?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Drops taps that come too close together, which keeps one tap from launching a second
        // share or search.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.top_title_back -> {
                onBackPressed()
            }
            R.id.gp_search_btn -> {
                ShareLogic.searchOnGooglePlay(this, SEARCH_KEY)
            }
            R.id.search_on_google_btn -> {
                ShareLogic.searchOnGoogle(this, SEARCH_KEY)
            }
            // Both share buttons act the same way, and the click is reported before share runs, so
            // it is counted even when the share fails.
            R.id.share_whatsapp_btn1, R.id.share_whatsapp_btn2 -> {
                InviteFriendsReport.referInviteFriendsClick("addgroup")
                share()
            }
        }
    }

    private fun share() {
        val info = InviteFriendsLogic.getInstance().getInviteFriendInfo()
        if (info != null) {
            // The install info combines the publisher fields from the invite data with the task
            // user code from ISPTaskMgr. The third argument is left null.
            val shareInfo = ZipCommentUtil.InstallInfoModel(
                info.share_pub, info.share_subpub, null, ISPService.getService(ISPTaskMgr::class.java).getTaskUserInfoCode()
            )
            val params = HashMap<Any, Any>().apply {
                put("type", "addgroup")
            }
            ShareLogic.shareWhatsApp(this, shareInfo, info.share_text, info.share_image, REQ_SHARE, "refer_invite_friends", params)
        } else {
            LogUtil.Print.e(TAG, "share fail: info null")
            ToastUtil.showToastLong(this, R.string.share_fail)
            // Result code 2 with "action_error" marks a failure before any share screen opened,
            // while onActivityResult uses "share_cancel" for a share that returned without
            // success.
            InviteFriendsReport.referInviteFriends(2, "action_error", "addgroup")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_SHARE) {
            // Any result other than RESULT_OK, including RESULT_CANCELED, is treated as a failed
            // share.
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showToastLong(this, R.string.share_suc)
                InviteFriendsReport.referInviteFriends(1, null, "addgroup")
            } else {
                ToastUtil.showToastLong(this, R.string.share_fail)
                InviteFriendsReport.referInviteFriends(2, "share_cancel", "addgroup")
            }
        }
    }


}
