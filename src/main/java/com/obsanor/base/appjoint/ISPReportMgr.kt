/*
 * Declares reporting calls for share failures and coin-triggered rate-us events.
 */
package com.obsanor.base.appjoint

/**
 * 上报 接口定义
 */
interface ISPReportMgr{

	fun reportShareFail(reportAction: String?, msg: String?, reportMap: Map<Any, Any>?)

	fun reportRateUsFromCoins()

}
