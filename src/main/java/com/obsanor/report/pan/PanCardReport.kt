/*
 * Reports the PAN card and KYC screens as page shows via GameReport, and logs the submit tap and
 * its outcome via LogReport.
 */
package com.obsanor.report.pan

import com.obsanor.report.GameReport
import com.obsanor.report.LogReport
import kotlin.jvm.JvmStatic

class PanCardReport {
    companion object {
        @JvmStatic
        fun pageShowPanCardSubmit() {
            GameReport.gamePageShowForMain("pancard_submit")
        }
        @JvmStatic
        fun pageShowKycAttention() {
            GameReport.gamePageShowForMain("kyc_attention")
        }
        
        @JvmStatic
        fun panCardSubmitBtn() {
            LogReport.getInstance().sendAction("pancard_submit_btn")
        }

        @JvmStatic
        fun panCardSubmitRes(res : Boolean, msg : String?) {
            // Success is encoded as 1 and failure as 2, unlike the 1/0 scheme in AdReport.
            LogReport.getInstance().sendAction("pancard_submit_res",
                "res", if (res) 1 else 2, "msg", msg)
        }
    }
}
