/*
 * A settings screen that shows the cache size, clears the cache, opens the about page and logs out
 * through a confirmation fragment. The activity is the view half of SettingContract: it forwards
 * clicks to the presenter held in mPresenter, and the presenter calls back with setCacheSize,
 * setShowLogoutRv and showLogoutFrm. The logout row is shown only while the login service reports
 * a logged-in user. mLogoutFrmShow makes the back key close the confirmation fragment before it
 * closes the screen.
 */
package com.telteto.obsanor.app.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.utils.NetworkUtil
import com.telteto.obsanor.app.R
import com.telteto.obsanor.app.ui.about.AboutActivity
import com.telteto.obsanor.app.ui.frm.logout.LogoutSureFrm
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.ToastUtil
import com.obsanor.report.SettingReport

@BindEventBus
class SettingActivity : BaseSaveInfoActivity(), View.OnClickListener,
    SettingContract.View {

  private lateinit var mBackIv: ImageView
  private lateinit var mTitleTv: TextView

  private lateinit var mClearCacheRv: RelativeLayout
  private lateinit var mClearCacheTv: TextView

  private lateinit var mAboutRv: RelativeLayout
  private lateinit var mLogoutRv: RelativeLayout
  private var mPresenter: SettingContract.Presenter? = null
  /**
   * True from the moment the confirmation fragment is placed until back handling removes it.
   */
  private var mLogoutFrmShow = false
  private var mLogoutSureFrm: LogoutSureFrm? = null

  private fun initListener() {
    mBackIv.setOnClickListener(this)
    mClearCacheRv.setOnClickListener(this)
    mAboutRv.setOnClickListener(this)
    mLogoutRv.setOnClickListener(this)
  }

  private fun initView() {
    mBackIv = findViewById(R.id.top_title_back)
    mBackIv.visibility = View.VISIBLE
    mTitleTv = findViewById(R.id.top_title_text)
    mTitleTv.setText(R.string.setting)

    mClearCacheRv = findViewById(R.id.setting_clear_cache)
    mClearCacheTv = findViewById(R.id.setting_cache_size_tv)
    mAboutRv = findViewById(R.id.setting_about_us)
    mLogoutRv = findViewById(R.id.setting_log_out)
  }

  private fun loadData() {
    // mPresenter is assigned only through setPresenter; while it is null, the presenter calls here
    // and in onClick do nothing.
    if (mPresenter == null) {
      SettingPresenter(this, this)
    }
    mPresenter?.getCacheDirSize()
    setShowLogoutRv()
  }

  private fun showLogoutSureFrm() {
    // The confirmation fragment is created once and reused on later logout taps.
    val frm = mLogoutSureFrm ?: LogoutSureFrm()
        .also { mLogoutSureFrm = it }
    mLogoutFrmShow = true
    replaceFragmentNow(frm, R.id.setting_frame)
  }

  override fun onBackPressed() {
    if (mLogoutFrmShow) {
      mLogoutFrmShow = false
      removeFragment(mLogoutSureFrm)
    } else {
      super.onBackPressed()
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.top_title_back -> finish()
      R.id.setting_clear_cache -> {
        mPresenter?.clearCache()
        SettingReport.settingClearBtn()
      }
      R.id.setting_about_us -> AboutActivity.launch(this)
      R.id.setting_log_out -> showLogoutSureFrm()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.act_setting)

    initView()
    initListener()
    loadData()
  }

  override fun onDestroy() {
    // Lets the presenter unregister its login listener and drop its activity reference before the
    // activity itself is torn down.
    mPresenter?.onDestroy()
    super.onDestroy()
  }

  override fun setCacheSize(size: String) {
    mClearCacheTv.text = size
  }

  override fun setShowLogoutRv() {
    // Read fresh on every call, so the row follows the login and logout events the presenter
    // routes here.
    val login = ISPService.getService(ISPLoginMgr::class.java).isLogin
    mLogoutRv.visibility = if (login) View.VISIBLE else View.GONE
  }

  override fun showLogoutFrm() {
    setShowLogoutRv()
  }

  fun toSureLogOut() {
    // Without a network only a toast appears, and the confirmation fragment stays open.
    if (!NetworkUtil.isNetworkConected(this)) {
      ToastUtil.showToastShort(this, R.string.net_error_tip)
      return
    }
    // With mLogoutFrmShow set, this removes the confirmation fragment rather than finishing the
    // activity; it runs before logout, so the fragment is gone when the presenter shows its
    // loading dialog.
    onBackPressed()
    mPresenter?.logout()
    SettingReport.settingLogoutBtn()
  }

  override fun getPresenter(): SettingContract.Presenter? {
    return mPresenter
  }

  override fun setPresenter(presenter: SettingContract.Presenter?) {
    mPresenter = presenter
  }

  companion object {

    @JvmStatic
    fun launch(context: Context?) {
      val i = Intent(context, SettingActivity::class.java)
      context?.startActivity(i)
    }
  }

}
