/*
 * Decides whether the user may redeem the selected goods and submits the exchange request. A
 * listener registered at construction receives user task info after loadData, compares the score
 * with the goods price, and switches the view between redeem and not-enough states while recording
 * the result in mCoinEnough. redeemBtnClick checks that flag, validates the email, makes sure the
 * user is logged in with a bound phone, and sends the exchange. The response closes the loading
 * dialog, is reported, and opens a result dialog. onDestroy unregisters the listener.
 */
package com.obsanor.shop.ui.redeem

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.network.ApiService
import com.obsanor.network.model.Goods
import com.obsanor.report.task.RedeemReport
import com.obsanor.shop.R
import com.obsanor.shop.ui.dialog.RedeemDialog
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo

class RedeemPresenter(var mAct: Activity?, iView: RedeemContract.View) :
    BasePresenter<RedeemContract.View>(iView), RedeemContract.Presenter {

    private var mLoadingDialog: LoadingDialog? = null
    private var mAmazonCard: Goods? = null
    /**
     * Set while an exchange is in flight so repeated clicks are ignored; every path that ends an
     * attempt resets it.
     */
    var isExchangeIng: Boolean = false
    /**
     * Written only by the score check; while it is false, its initial value, redeemBtnClick does
     * nothing.
     */
    var mCoinEnough: Boolean = false

    private val mTaskMgrListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            // Task info arriving before goods are set is ignored; goods with no price can always
            // be redeemed.
            val card = mAmazonCard ?: return
            val price = card.price
            if (price.isNullOrEmpty()) {
                setCanRedeem()
                return
            }
            // Example: price "500" with score 600 enables redeem, and score 499 disables it; a
            // price that is not a number throws in toLong, is logged, and leaves the previous
            // state.
            try {
                userTaskInfo ?: return
                val score = userTaskInfo.score
                if (score >= price!!.toLong()) {
                    setCanRedeem()
                } else {
                    setNotRedeem()
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }
    }

    init {
        // Registered before loadData can be called, so the first task info result is not missed.
        ISPService.getService(ISPTaskMgr::class.java).addTaskMgrListener(mTaskMgrListener)
    }

    /**
     * Returns true only for a logged-in user with a bound phone; otherwise it opens login or phone
     * binding with the "amazon_redeem" tag and returns false.
     */
    private fun checkUserInfo(): Boolean {
        val ispLoginMgr = ISPService.getService(ISPLoginMgr::class.java)
        val gameCenterUser = ispLoginMgr.getGameCenterUser()
        if (ispLoginMgr.isLogin && gameCenterUser != null) {
            if (!gameCenterUser.isPhoneBind()) {
                mAct?.let {
                    ispLoginMgr.toBindPhone(it, "amazon_redeem")
                }
                return false
            }
        } else {
            mAct?.let { ispLoginMgr.toLogin(it, "amazon_redeem") }
            return false
        }
        return true
    }

    override fun loadData() {
        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo()
    }

    override fun onDestroy() {
        ISPService.getService(ISPTaskMgr::class.java).removeTaskMgrListener(mTaskMgrListener)
        super.onDestroy()
    }

    override fun redeemBtnClick(email: String?) {
        // A missing email or missing goods, or too few coins, ends the click silently with no
        // message.
        if (email.isNullOrEmpty() || mAmazonCard == null) {
            return
        }
        if (!mCoinEnough) {
            return
        }
        if (email?.contains("@") == false) {
            mView?.setEmailErrMsg(
                CommonEnv.getContext()?.getString(R.string.email_err)
            )
            return
        }
        // The contains check guarantees at least two parts, so index 1 exists; "a@" fails here,
        // while "a@b" goes on to AndroidUtil.isEmail.
        if (email?.split("@")?.get(1)?.isEmpty() == true) {
            mView?.setEmailErrMsg(
                CommonEnv.getContext()?.getString(R.string.email_err)
            )
            return
        }
        if (isExchangeIng) {
            return
        }
        // The loading dialog and busy flag are set before the login check, so each early exit
        // below must undo both.
        mLoadingDialog = LoadingDialog.showLoading(mAct)
        isExchangeIng = true
        if (AndroidUtil.isEmail(email)) {
            if (!checkUserInfo()) {
                isExchangeIng = false
                mLoadingDialog?.dismiss()
                return
            }
            // The callback clears the busy flag and reports the result before showing a dialog; on
            // success task info is reloaded with true, which runs the score check again through
            // the listener.
            ApiService.goodsExchange(
                mAmazonCard?.id,
                email,
                mAmazonCard?.activity_id
            ) { data ->
                mLoadingDialog?.dismiss()
                isExchangeIng = false
                reportResponse(data, email)
                if (data == null) {
                    showRedeemErrDialog(CommonEnv.getContext().getString(R.string.net_error))
                } else {
                    if (data.isSuccess) {
                        showRedeemSucDialog()
                        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
                    } else {
                        showRedeemErrDialog(data.msg)
                    }
                }
            }
        } else {
            isExchangeIng = false
            mLoadingDialog?.dismiss()
            mView?.setEmailErrMsg(
                CommonEnv.getContext()?.getString(R.string.email_err)
            )
        }
    }

    private fun reportResponse(
        data: ResponseEntry<String>?,
        email: String?
    ) {
        // A null response is reported as a failure with status -2.
        RedeemReport.gcRedeemSubmit(
            data?.isSuccess == true,
            data?.status ?: -2,
            data?.msg,
            mAmazonCard?.price,
            email
        )
    }

    private fun setCanRedeem() {
        mCoinEnough = true
        mView?.setBottomBtnText(CommonEnv.getContext()?.getString(R.string.redeem))
        mView?.setBottomBtnBg(R.drawable.bg_game_play_btn)
        // Also reveals the email section; setNotRedeem does not hide it again.
        mView?.showEmailLl()
    }

    private fun setNotRedeem() {
        mCoinEnough = false
        mView?.setBottomBtnText(CommonEnv.getContext()?.getString(R.string.redeem_btn_no_enough))
        mView?.setBottomBtnBg(R.drawable.bg_error_btn)
    }

    private fun showRedeemErrDialog(msg: String?) {
        mAct?.let {
            val dialog = RedeemDialog(it)
            // Type 1 is the one used here for errors; showRedeemSucDialog uses 2.
            dialog.setType(1)
            dialog.setErrMsg(msg)
            dialog.show()
        }
    }

    private fun showRedeemSucDialog() {
        mAct?.let {
            val dialog = RedeemDialog(it)
            dialog.setType(2)
            dialog.show()
        }
    }

    override fun setGoods(amazonCard: Goods?) {
        // Null goods leave the view unchanged and make redeemBtnClick return early.
        mAmazonCard = amazonCard
        mAmazonCard?.let {
            mView?.setCardFee(it.price)
            mView?.setCardName(it.name)
        }
    }
}
