/*
 * Reports coin redemption, redeem submission and cash record viewing to LogReport, each stamped
 * with the device clock in milliseconds.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class RedeemReport {

    companion object {
        /**
         * 金币兑换，res-1成功，2失败
         */
        fun gcCoinRedeemShow(res: Boolean, status: Int?, msg: String?) {
            // The Boolean res is sent as 1 for success and 2 for failure, and status and msg pass
            // through unchanged.
            LogReport.getInstance().sendAction("coin_redeem_show", "time", System.currentTimeMillis(), "res", if (res) 1 else 2, "status", status, "msg", msg)
        }

        /**
         * 提交兑换
         */
        fun gcRedeemSubmit(res: Boolean, status: Int?, msg: String?, num: String?, email: String?) {
            // The entered num and email are also sent as given.
            LogReport.getInstance().sendAction("redeem_submit", "time", System.currentTimeMillis(), "res", if (res) 1 else 2, "status", status, "msg", msg, "num", num, "email", email)
        }

        /**
         * 查看提现记录
         */
        fun gcCashRecordShow(res: Int?, status: Int?, msg: String?) {
            LogReport.getInstance().sendAction("cash_record_show", "time", System.currentTimeMillis(), "res", res, "status", status, "msg", msg)
        }

    }
}
