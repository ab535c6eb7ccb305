/*
 * Runs the settings screen's work off the main thread and reports back through the view. Cache
 * sizing and clearing run on a worker thread over the app cache, the external cache when storage
 * is mounted, and the RunTime cache path; the formatted size is posted to the UI thread. Logout
 * shows a loading dialog, which the registered login listener hides when the user init result
 * arrives. The listener is added in init and removed in onDestroy, which also drops the activity
 * reference.
 */
package com.telteto.obsanor.app.ui.setting

import android.app.Activity
import android.os.Environment

import com.ixnobex.feature.base.publish.ISPService
import com.telteto.obsanor.app.R
import com.obsanor.base.LoginOrBindListener
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.base.util.FileUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.util.ToastUtil

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

class SettingPresenter(activity: Activity, view: SettingContract.View) : BasePresenter<SettingContract.View>(view), SettingContract.Presenter {

  private var mActivity: Activity? = null
  private var mLoadingDialog: LoadingDialog? = null

  private val mLoginOrBindListener = object : LoginOrBindListener() {
    override fun onLoginOrBindSuc(type: Int, isLogin: Boolean) {
      super.onLoginOrBindSuc(type, isLogin)
      mView?.setShowLogoutRv()
    }

    // A logout event makes the view refresh the logout row.
    override fun onLogout() {
      super.onLogout()
      mView?.showLogoutFrm()
    }

    override fun onUserInitRes(isSuc: Boolean, status: Int, msg: String?) {
      super.onUserInitRes(isSuc, status, msg)
      hideLoadingDialog()
    }
  }

  init {
    mActivity = activity
    ISPService.getService(ISPLoginMgr::class.java).addLoginOrBindListener(mLoginOrBindListener)
  }

  /**
   * Divides by 1024 per step and stops at the first unit where the value is at least 1, rounding
   * to two places half up; below 1024 bytes it returns 0KB. Example: 1536000 bytes gives 1500 KB,
   * then 1.46484375 MB, printed as 1.46MB.
   */
  private fun getFormatSize(size: Double): String {
    val kb: Double = size / 1024
    if (kb < 1) {
      return "0KB"
    }
    val mb: Double = kb / 1024
    if (mb < 1) {
      val result = BigDecimal(kb.toString())
      return "${result.setScale(2, RoundingMode.HALF_UP)
          .toPlainString()}KB"
    }
    val gb: Double = mb / 1024
    if (gb < 1) {
      val result = BigDecimal(mb.toString())
      return "${result.setScale(2, RoundingMode.HALF_UP)
          .toPlainString()}MB"
    }
    val tb: Double = gb / 1024
    if (tb < 1) {
      val result = BigDecimal(gb.toString())
      return "${result.setScale(2, RoundingMode.HALF_UP)
          .toPlainString()}GB"
    }
    val result = BigDecimal(tb)
    return "${result.setScale(2, RoundingMode.HALF_UP)
        .toPlainString()}TB"
  }

  private fun hideLoadingDialog() {
    mLoadingDialog?.dismiss()
    mLoadingDialog?.clear()
  }

  private fun showLoadingDialog() {
    // Dismissing first keeps a single dialog referenced when logout is triggered again.
    hideLoadingDialog()
    mLoadingDialog = LoadingDialog.showLoading(mActivity)
  }

  override fun clearCache() {
    ThreadManager.runWorkThread(Runnable {
      FileUtil.deleteDir(mActivity?.cacheDir)
      if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        FileUtil.deleteDir(mActivity?.externalCacheDir)
      }
      FileUtil.deleteDir(File(RunTime.getPathCache()))
      // Recomputes the size after deletion so the view shows the new total.
      getCacheDirSize()
      ToastUtil.showToastLong(mActivity, R.string.cache_is_clear)
    })
  }

  override fun getCacheDirSize() {
    ThreadManager.runWorkThread(Runnable {
      val sc: String? = mActivity?.cacheDir?.absolutePath
      var size: Long = FileUtil.calculateCacheSize(sc)
      if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        val ec: String? = mActivity?.externalCacheDir?.absolutePath
        size += FileUtil.calculateCacheSize(ec)
      }
      val cs: String? = RunTime.getPathCache()
      size += FileUtil.calculateCacheSize(cs)

      val info = getFormatSize(size.toDouble())
      // setCacheSize touches a TextView, so the result is posted to the UI thread.
      ThreadManager.runUIThread(Runnable { mView?.setCacheSize(info) })
    })
  }

  override fun logout() {
    showLoadingDialog()
    ISPService.getService(ISPLoginMgr::class.java).userLogout()
  }

  override fun onDestroy() {
    mActivity = null
    ISPService.getService(ISPLoginMgr::class.java).removeLoginOrBindListener(mLoginOrBindListener)
    super.onDestroy()
  }
}
