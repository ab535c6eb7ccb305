/*
 * Declares openers for H5 pages: general URLs, scratch cards, policy help, and game pages with
 * source, resource and name.
 */
package com.obsanor.base.appjoint

import android.content.Context

/** 打开 H5 页面相关功能实现 */
interface ISPWebMgr {

	fun openCommonH5(context: Context?, url: String?)

	fun openScratchCardH5WithParams(context: Context?, url: String?)

	fun openPolicyHelp(context: Context?)

	fun openGameH5(context: Context?, url: String?, from: String?, resourceId: String?, name: String?)
}
