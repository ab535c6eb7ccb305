/*
 * Hosts the withdrawal screen. launch() starts this activity with a boolean extra, and onCreate
 * sets the layout, places a WithdrawOptionFrm built from that flag into R.id.withdraw_frame, then
 * reports a page-show event. The fragment is created only once and kept in mOptionFrm.
 */
package com.obsanor.task.withdraw.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.report.GameReport
import com.obsanor.task.withdraw.R
import com.obsanor.task.withdraw.ui.option.WithdrawOptionFrm

/**
 * 提现Activity
 */
@BindEventBus
class WithdrawActivity : BaseSaveInfoActivity() {

    companion object {

        const val TAG = "WithdrawActivity"
        const val KEY_TO_INVITE = "to_invite"

        /**
         * Does nothing when activity is null; a null toInviteFriends is still stored as the extra.
         */
        fun launch(activity: Activity?, toInviteFriends: Boolean?) {
            activity?.let {
                val intent = Intent(activity, WithdrawActivity::class.java)
                intent.putExtra(KEY_TO_INVITE, toInviteFriends)
                activity.startActivity(intent)
            }
        }
    }

    private var mOptionFrm: WithdrawOptionFrm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_withdraw)
        showOptionFrm()
        GameReport.pageShowRedeem()
    }

    private fun showOptionFrm() {
        // Reads true when the extra is missing or was stored as null.
        val toInviteFriends = intent?.getBooleanExtra(KEY_TO_INVITE, true)
        // Reuses the existing fragment so a repeated call swaps in the same instance rather than a
        // new one.
        if (null == mOptionFrm) {
            mOptionFrm = WithdrawOptionFrm.newInstance(toInviteFriends)
        }
        replaceFragmentNow(mOptionFrm, R.id.withdraw_frame)
    }

    override fun setActTheme() {
        setTheme(R.style.WithdrawTheme)
    }

}
