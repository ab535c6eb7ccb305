/*
 * Shows the about screen with a version label, a privacy link and a hidden test panel for
 * switching the device id and country code and for restarting the app. Each tap on the app icon
 * raises a counter, and a delayed runnable resets it once no tap has come for 500 ms. Tapping the
 * app name opens the panel only if the counter reached three and the presenter allows it, unless
 * the companion flag records an earlier unlock. Panel actions write to local storage and to the
 * "activation.pre" preferences, then refresh the labels through initData. Restart clears stored
 * data, schedules a relaunch through AlarmManager and kills the process.
 */
package com.telteto.obsanor.app.ui.about

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ixnobex.feature.activation.data.ActivationDataReader
import com.ixnobex.feature.activation.utils.UUIDUtil
import com.ixnobex.feature.base.host.ISPActivationDataReader
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.sp.SharedPreferencesUtils
import com.telteto.obsanor.app.R
import com.telteto.obsanor.app.app.ActivityLifecycleObservable
import com.telteto.obsanor.app.ui.pay.AdTestActivity
import com.telteto.obsanor.app.ui.pay.TestActivity
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.ObjectFileUtil
import com.obsanor.base.RunTime
import com.obsanor.base.activation.ActivationUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.appjoint.ISPWebMgr
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.util.ToastUtil

import io.github.prototypez.appjoint.AppJoint

@BindEventBus
class AboutActivity : BaseSaveInfoActivity(), View.OnClickListener,
    AboutContract.View {
    private lateinit var mVerTx: TextView
    private lateinit var mPrivacyTx: TextView
    private lateinit var mBackIm: ImageView
    private lateinit var mTitleTx: TextView
    private lateinit var mAppIc: ImageView
    private lateinit var mTestLl: LinearLayout
    private lateinit var mAppName: TextView
    private lateinit var mTestModeLl: LinearLayout
    private lateinit var mTestShowChannelTv: TextView
    private lateinit var mTestDidParamTv: TextView
    private lateinit var mClearDidParamTv: TextView
    private lateinit var mTestSetCouTv: TextView
    private lateinit var mScrollView: ScrollView
    private lateinit var mTestRestartAppTx: TextView
    private lateinit var mClearSpTv: TextView
    private lateinit var mDidValueTv: TextView
    private lateinit var mUidValueTv: TextView
    private lateinit var mPkgTv: TextView
    /**
     * Counter of rapid taps on the app icon; mTestRunnable sets it back to 0, and it must reach 3
     * before showTestDialog goes on.
     */
    private var mTestCount = 0
    var mPresenter: AboutContract.Presenter? = null
    /**
     * Rescheduled on every icon tap, so it fires only 500 ms after the last tap: taps at 0, 300
     * and 700 ms give a count of 3, but a gap longer than 500 ms starts again from 0.
     */
    private val mTestRunnable = object : Runnable {
        override fun run() {
            mTestCount = 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_about)
        // Views are bound first because the listeners and labels read these lateinit fields, which
        // throw if read while unassigned.
        initView()
        initListener()
        initData()
        // The presenter is created after initData, so showTestDialog would stop at its null check
        // if it ran any earlier.
        mPresenter = AboutPresenter(this)
        mPresenter!!.loadData()
        // isShowTestData lives in the companion and outlasts this instance; a count of 10 passes
        // the count guard, so the panel reopens at once.
        if (isShowTestData) {
            mTestCount = 10
            showTestDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        mVerTx = findViewById(R.id.about_app_ver)
        mBackIm = findViewById(R.id.top_title_back)
        mBackIm.visibility = View.VISIBLE
        mBackIm.setOnClickListener(this)
        val ver = "V 1.0.3.2"
        mVerTx.text = ver
        mTitleTx = findViewById(R.id.top_title_text)
        mTitleTx.setText(R.string.about_us)
        mPrivacyTx = findViewById(R.id.about_privacy_policy)
        mPrivacyTx.setText(AndroidUtil.fromHtml(resources.getString(R.string.welcome_btm_policy)))
        mAppIc = findViewById(R.id.act_about_app_ic)
        mAppName = findViewById(R.id.act_about_app_name)
        mTestLl = findViewById(R.id.test_show_ll)
        // The test panel starts hidden, and only showTestDialog makes it visible.
        mTestLl.visibility = View.GONE
        mTestShowChannelTv = findViewById(R.id.test_show_sub_tv)
        mTestModeLl = findViewById(R.id.test_mode_para_set_ll)
        mTestDidParamTv = findViewById(R.id.test_did_set)
        mClearDidParamTv = findViewById(R.id.test_did_clear)
        mTestSetCouTv = findViewById(R.id.test_cou_set)
        mTestRestartAppTx = findViewById(R.id.test_restart)
        mScrollView = findViewById(R.id.test_mode_para_set_sv)
        mClearSpTv = findViewById(R.id.test_did_clear_sp)
        mDidValueTv = findViewById(R.id.test_did)
        mUidValueTv = findViewById(R.id.test_uid)
        mPkgTv = findViewById(R.id.test_pkg)
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Also called after a country change or a did clear to refresh every label from stored
        // values.
        val did = ActivationUtil.getDid()
        setVirtualDidValue(did)
        val cou = AppLocalSaveUtil.getAppCou()
        mTestSetCouTv.text = "Reset Virtual Cou : $cou"
        setDidValue(did)
        setUidValue()
        setPkgValue()
        val textView = findViewById<TextView>(R.id.test_env)
        // The test_env view is treated as possibly absent, so its label is set only when the view
        // exists.
        textView?.text = "cur env debug:${RunTime.isDebug}"
    }

    private fun initListener() {
        mPrivacyTx.setOnClickListener(this)
        mAppIc.setOnClickListener(this)
        mAppName.setOnClickListener(this)
        mTestDidParamTv.setOnClickListener(this)
        mClearDidParamTv.setOnClickListener(this)
        mTestSetCouTv.setOnClickListener(this)
        mTestRestartAppTx.setOnClickListener(this)
        mClearSpTv.setOnClickListener(this)
        findViewById<TextView>(R.id.test_ad)?.setOnClickListener(this)
        findViewById<TextView>(R.id.open_test_ui)?.setOnClickListener(this)
    }

    private fun killAppProcess(act: Activity) {
        // All tracked activities are finished first and every other listed process is killed; this
        // process is killed last, after the relaunch alarm is set.
        ActivityLifecycleObservable.getInstance().removeAll()?.forEach {
            it.finish()
        }
        val mActivityManager =
            act.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (info in mActivityManager.runningAppProcesses) {
            if (info.pid != Process.myPid()) {
                Process.killProcess(info.pid)
            }
        }
        val mStartActivity =
            baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
        if (mStartActivity != null) {
            mStartActivity.putExtra("REBOOT", "reboot")
        }
        val mPendingIntent = PendingIntent.getActivity(
            applicationContext, 0, mStartActivity,
            PendingIntent.FLAG_ONE_SHOT
        )
        // The one-shot alarm fires one second later with RTC, which lets the launch activity start
        // again after this process has died.
        val mgr =
            getSystemService(ALARM_SERVICE) as AlarmManager
        mgr.set(
            AlarmManager.RTC,
            System.currentTimeMillis() + 1000,
            mPendingIntent
        )
        Process.killProcess(Process.myPid())
    }

    @SuppressLint("SetTextI18n")
    private fun setDidValue(virtualDid: String?) {
        // A null or empty argument falls back to the stored did, so setDidValue("") shows
        // ActivationUtil.getDid().
        val did =
            if (virtualDid.isNullOrEmpty()) (ActivationUtil.getDid()) else virtualDid
        mDidValueTv.text = "did value:$did"
    }

    @SuppressLint("SetTextI18n")
    private fun setPkgValue() {
        // A failure while reading the package name is logged, and the label keeps its previous
        // text.
        try {
            val application = application
            mPkgTv.text = "pkg value:" + application.applicationInfo.packageName
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setUidValue() {
        // Either the login service or its user can be null, and then the label reads "uid
        // value:null".
        val uid =
            ISPService.getService(ISPLoginMgr::class.java)?.getGameCenterUser()?.uid
        mUidValueTv.text = "uid value:$uid"
    }

    private fun setVirtualDidValue(virtualDidStr: String?) {
        // An empty origin did means no virtual did is active; otherwise the given value is shown.
        if (AppLocalSaveUtil.getOriginDid().isEmpty()) {
            mTestDidParamTv.text = "Reset Virtual Did:  No Virtual Did value!!!"
        } else {
            mTestDidParamTv.text = "Reset Virtual Did: $virtualDidStr"
        }
    }

    private fun showRestartDialog() {
        // Stored data is wiped only when Sure is pressed.
        AlertDialog.Builder(this).setTitle("Restart App")
            .setPositiveButton("Sure") { dialog, _ ->
                dialog.dismiss()
                // Storage is wiped before the kill, so even if the kill fails the data stays
                // cleared and the error is only logged.
                AppLocalSaveUtil.clearAll()
                ObjectFileUtil.deleteUserInfo()
                try {
                    killAppProcess(this)
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
            }
            .create()
            .show()
    }

    private fun showTestCouSet() {
        // The item index selects directly from this array: picking the second item stores "IN".
        val b = arrayOf("CN", "IN")
        val dialog = AlertDialog.Builder(this)
            .setTitle("Set Cou")
            .setItems(b) { _: DialogInterface?, i: Int ->
                AppLocalSaveUtil.setAppCou(b[i])
                Log.d("tag", "=======" + b[i])
                // Rebuilds the labels so that the Reset Virtual Cou text shows the new code.
                initData()
            }.create()
        dialog.show()
    }

    private fun showTestDialog() {
        // Three gates in order: enough quick icon taps, a presenter in place, and either an
        // earlier unlock or getIsOpen returning true. A null result counts as closed.
        if (mTestCount < 3) return
        if (mPresenter == null) return
        if (!isShowTestData && mPresenter?.getIsOpen() != true) return
        // Stored in the companion so that later About screens open the panel straight from
        // onCreate.
        isShowTestData = true
        // Cancels the pending reset so the counter is not cleared while the panel opens.
        ThreadManager.removeThread(mTestRunnable)
        mTestModeLl.visibility = View.VISIBLE
        mScrollView.visibility = View.VISIBLE
        mTestLl.visibility = View.VISIBLE

        val activationDataReader = AppJoint.service(
            ISPActivationDataReader::class.java
        )
        // If the reader service is missing, both channel parts print as null.
        mTestShowChannelTv.text = "cha :" +
            activationDataReader?.channel +
            ", sub cha:" +
            activationDataReader?.subChannel
    }

    @SuppressLint("SetTextI18n", "ApplySharedPref")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.top_title_back -> {
                finish()
            }
            R.id.about_privacy_policy -> {
                ISPService.getService(ISPWebMgr::class.java)
                    .openPolicyHelp(this)
            }
            R.id.act_about_app_ic -> {
                // Each tap raises the counter and moves the reset 500 ms later.
                ++mTestCount
                ThreadManager.removeThread(mTestRunnable)
                ThreadManager.runUIThreadDelay(mTestRunnable, 500)
            }
            R.id.act_about_app_name -> {
                try {
                    // Exceptions raised while opening the panel are logged instead of ending the
                    // click.
                    showTestDialog()
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
            }
            R.id.test_did_set -> {
                val virtualDid = UUIDUtil.createUUID()
                // The real did is saved as the origin only once, so after repeated resets it still
                // holds the first, unchanged value.
                if (AppLocalSaveUtil.getOriginDid().isEmpty()) {
                    AppLocalSaveUtil.setOriginDid(ActivationDataReader.getInstance().did)
                }
                setVirtualDidValue(virtualDid)
                setDidValue(virtualDid)
                AppLocalSaveUtil.clearDidLoginAllow()
                val sp =
                    SharedPreferencesUtils.getSharedPreferences(this, "activation.pre")
                val edit = sp.edit()
                edit.putString("did", virtualDid)
                // commit writes synchronously, so the new did is stored before the click returns.
                edit.commit()
            }
            R.id.test_did_clear -> {
                val sp =
                    SharedPreferencesUtils.getSharedPreferences(this, "activation.pre")
                val edit = sp.edit()
                // The origin did is written back only if one was saved; clearing it afterwards
                // makes the label report that no virtual did is set.
                if (AppLocalSaveUtil.getOriginDid().isNotEmpty()) {
                    edit.putString("did", AppLocalSaveUtil.getOriginDid())
                    edit.commit()
                }
                AppLocalSaveUtil.setOriginDid("")
                initData()
            }
            R.id.test_cou_set -> {
                showTestCouSet()
            }
            R.id.test_restart -> {
                showRestartDialog()
            }
            R.id.test_did_clear_sp -> {
                // Clears AppLocalSaveUtil storage without restarting, unlike the restart action.
                AppLocalSaveUtil.clearAll()
                ToastUtil.showToastLong(this, "clear all sp. ok")
            }
            // These two branches compare against ids looked up at click time, not against constant
            // ids.
            findViewById<TextView>(R.id.test_ad)?.id -> {
                AdTestActivity.launch(this)
            }
            findViewById<TextView>(R.id.open_test_ui)?.id -> {
                TestActivity.launch(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending counter reset so that it cannot run after the screen is gone.
        ThreadManager.removeThread(mTestRunnable)
    }

    companion object {
        /**
         * 显示虚假数据
         */
        @JvmField
        var isShowTestData = false

        @JvmStatic
        fun launch(context: Context?) {
            val intent = Intent(context, AboutActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getPresenter(): AboutContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: AboutContract.Presenter?) {
        mPresenter = presenter
    }
}
