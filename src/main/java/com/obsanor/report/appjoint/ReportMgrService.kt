/*
 * AppJoint's @ServiceProvider registers this as the ISPReportMgr implementation, so other modules
 * can trigger reports that are delegated to GameReport or EarnMoneyReport.
 */
package com.obsanor.report.appjoint

import com.obsanor.base.appjoint.ISPReportMgr
import com.obsanor.report.GameReport
import com.obsanor.report.task.EarnMoneyReport
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class ReportMgrService : ISPReportMgr {
    override fun reportRateUsFromCoins() {
        GameReport.rateUsShow("2")
    }

    override fun reportShareFail(reportAction: String?, msg: String?, reportMap: Map<Any, Any>?) {
        EarnMoneyReport.shareFail(reportAction, msg, reportMap)
    }

}
