/*
 * Sends withdrawal-flow analytics events through LogReport from a stateless companion object. The
 * page-show methods attach a call-time timestamp along with the caller's res, status and msg, and
 * they send each of these even when it is null.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class WithdrawReport {

    companion object {
        //提现登录成功
        @JvmStatic
        fun redeemLoginSuc(){
            // Only this method is @JvmStatic, so Java code reaches the others through
            // WithdrawReport.Companion.
            LogReport.getInstance().sendAction("withdraw_login_succ")
        }

        //绑定paytm账户按钮
        fun bindPaytmBtn(){
            LogReport.getInstance().sendAction("bind_paytm_btn","time",System.currentTimeMillis())
        }

        //绑定paytm账户结果
        fun bindPaytmRes(res:Int?,status:Int?,msg:String?){
            LogReport.getInstance().sendAction("bind_paytm_res","res",res,"status",status,"msg",msg)
        }

        //金币记录
        fun myCoinShow(res: Int?,status: Int?,msg: String?){
            LogReport.getInstance().sendAction("coin_record_show","time",System.currentTimeMillis(),"res",res,"status",status,"msg",msg)
        }

        //提现记录
        fun myRedeemShow(res: Int?,status: Int?,msg: String?){
            LogReport.getInstance().sendAction("withdraw_record_show","time",System.currentTimeMillis(),"res",res,"status",status,"msg",msg)
        }

        //1卢比入口展示
        fun oneRupeeShow(){ LogReport.getInstance().sendAction("one_rupee_show") }

        //提现按钮点击
        fun redeemBtnClick(type:Double?,time:Long?,noviceTime: Long?){
            // time and noviceTime come from the caller and go out as time and novice_time. This
            // differs from the page-show events, which stamp time from System.currentTimeMillis().
            // type is a nullable Double sent under the type key.
            LogReport.getInstance().sendAction("withdraw_btn_click","type",type,"time",time,"novice_time",noviceTime)
        }

        //提现拦截,msg为拦截原因
        fun redeemIntercept(msg: String?){
            LogReport.getInstance().sendAction("withdraw_intercept","msg",msg)
        }

        //提现页面展示
        fun redeemShow(res: Int?,status: Int?,msg: String?){
            LogReport.getInstance().sendAction("cash_withdraw_show","time",System.currentTimeMillis(),"res",res,"status",status,"msg",msg)
        }

        // 提现页 -> 兑换码邀请页
        fun withdrawToInvitePage(type: String?) {
            LogReport.getInstance().sendAction("withdraw_to_invite_page", "type", type)
        }
    }

}
