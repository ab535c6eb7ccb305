/*
 * Shows a mandatory update screen that ignores the back key and moves one button between three
 * states: upgrade, downloading (disabled) and install. On creation it fills the texts from the
 * intent extras and reads the saved download record from AppLocalSaveUtil to resume the state of
 * an earlier DownloadManager job for the same URL. It also registers a receiver for
 * download-complete broadcasts. Button clicks go through UpdateLogic, and the end of a download is
 * reported both by that receiver and by the Updater callback mDownloadCk; onDestroy releases both.
 */
package com.obsanor.update.ui.force

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixnobex.feature.update.publish.Updater
import com.ixnobex.feature.update.publish.option.IDownloader
import com.telteto.obsanor.app.down.R
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.update.logic.UpdateLogic

class ForceUpdateActivity : BaseSaveInfoActivity() {

    lateinit var mAppUpdateTitleTx : TextView;
    lateinit var mAppUpdateContentTx : TextView;
    lateinit var mAppUpdateVerTx : TextView;
    lateinit var mAppUpdateBtn : TextView;
    lateinit var mAppUpdateProgress : ProgressBar;
    lateinit var mDownloadStateTx : TextView;
    lateinit var mAppUpdateDownLl : LinearLayout;
    /**
     * Kept so onDestroy can unregister the same receiver created in registerReceiver; it is null
     * until loadData has run.
     */
    private var mReceiver : BroadcastReceiver? = null


    companion object {
        /**
         * These constants hold the same keys that launch, setAppUpdateInfo and the save and
         * restore methods spell out literally, so a key has to change in all those places
         * together.
         */
        const val TITLE = "title";
        const val DES = "des";
        const val VER = "ver";

        fun launch(act : Activity?, title : String?, ver : String?, des: String?) {
            val intent = Intent(act, ForceUpdateActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("ver", ver)
            // Title, version and description travel as string extras; any of them may be null,
            // which leaves the matching text view empty.
            intent.putExtra("des", des)
            act?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_force_update)
        initView()
        initListener()
        // initView has to run before initListener and loadData, which both use the lateinit views
        // it assigns.
        loadData()
    }

    override fun onDestroy() {
        mReceiver?.let { unregisterReceiver(it) }
        Updater.unRegisterDownloadListener(mDownloadCk)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The extras are copied into the state bundle, and onRestoreInstanceState writes them back
        // into the intent, which is the only place setAppUpdateInfo reads them from.
        outState.putString("title", intent?.getStringExtra("title"));
        outState.putString("des", intent?.getStringExtra("des"));
        outState.putString("ver", intent?.getStringExtra("ver"));
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        intent?.putExtra("title", savedInstanceState.getString("title"));
        intent?.putExtra("des", savedInstanceState.getString("des"));
        intent?.putExtra("ver", savedInstanceState.getString("ver"));
    }

    // Back navigation is blocked while a forced update is pending
    override fun onBackPressed() {

    }

    private fun initListener() {
        mAppUpdateBtn.setOnClickListener {
            // Clicks are ignored while a download is running; changeBtnBg re-enables them when the
            // download finishes or fails.
            if (!isUpdateBtnCanClick) return@setOnClickListener

            UpdateLogic.getInstance().onUpdateClick { isCanUpdate ->
                if (isCanUpdate) {
                    // From here mDownloadCk switches the button to install or upgrade when the
                    // download ends, and the button stays disabled until then.
                    Updater.registerDownloadListener(mDownloadCk)
                    showBtn(getString(R.string.app_downloading))
                    changeBtnBg(canClick = false)
                }
            };
        }
    }

    private fun initView() {
        mAppUpdateVerTx = findViewById(R.id.force_act_ver)
        mAppUpdateTitleTx = findViewById(R.id.act_update_title)
        mAppUpdateContentTx = findViewById(R.id.act_update_desc)
        mAppUpdateBtn = findViewById(R.id.act_update_btn)
        mAppUpdateProgress = findViewById(R.id.act_update_down_progress_bar)
        mDownloadStateTx = findViewById(R.id.act_update_progress_text)
        mAppUpdateDownLl = findViewById(R.id.act_update_progress_ll)
    }

    private fun loadData() {
        setAppUpdateInfo()
        checkStatus()
        registerReceiver()
    }

    private fun registerReceiver() {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                    // A broadcast without the id extra yields 0, which only matches a saved record
                    // whose id is also 0.
                    val mDownId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);//得到下载管理器中的下载id
                    // The saved record is read as "id,url" with the DownloadManager id first. For
                    // a record "42,…", only broadcasts for download 42 go on to the status query,
                    // and all others are ignored.
                    val downloadCompleteArr = AppLocalSaveUtil.getAppDownloadInfo().split(",")
                    val downloadCompleteId = downloadCompleteArr[0].toLong()

                    if (mDownId == downloadCompleteId) {
                        //通过下载id查找下载信息
                        val query = DownloadManager.Query()
                        query.setFilterById(downloadCompleteId)
                        //noinspection MissingPermission
                        val cu = downloadManager.query(query)
                        if (cu.moveToFirst()) {
                            //下载状态（DownloadManager.STATUS_SUCCESSFUL为下载完成）
                            if (cu.getInt(cu.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                == DownloadManager.STATUS_SUCCESSFUL
                            ) {
                                //获取下载文件的 uri
                                val uri = Uri.parse(
                                    cu.getString(
                                        cu.getColumnIndex(
                                            DownloadManager.COLUMN_LOCAL_URI
                                        )
                                    )
                                )
                                // A successful row whose local URI has no path is handled like a
                                // failed download, so the upgrade button is offered again.
                                if (uri.path != null) {
                                    setBtnInstall()
                                } else {
                                    setBtnUpdate()
                                }
                            } else {
                                setBtnUpdate()
                            }
                        }
                        cu.close()
                    }
                }
            }
        }
        registerReceiver(broadcastReceiver, filter)
        mReceiver = broadcastReceiver
    }

    /**
     * Resumes the button for a download started earlier, but only when the saved URL is non-empty
     * and equals UpdateLogic's current url. A running download disables the button and re-attaches
     * mDownloadCk. A finished one offers install. Any other status, or no row for the id, leaves
     * the button as the layout set it.
     */
    private fun checkStatus() {
        val downloadInfoStr = AppLocalSaveUtil.getAppDownloadInfo()
        val info = downloadInfoStr.split(",")
        val downloadId = info[0].toLong()
        val downUrl = info[1]
        val updateInfo = UpdateLogic.getInstance().url
        if (downUrl.isEmpty() || updateInfo.isNullOrEmpty() || downUrl != updateInfo) return

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor: Cursor? = manager.query(query)
        // The null check guards moveToFirst, and the cursor is closed in both branches.
        if (cursor != null && cursor.moveToFirst()) {
            when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_RUNNING -> {
                    changeBtnBg(canClick = false)
                    showBtn(getString(R.string.app_downloading))
                    Updater.registerDownloadListener(mDownloadCk)
                }

                DownloadManager.STATUS_SUCCESSFUL -> {
                    setBtnInstall()
                }
            }
            cursor.close()
        } else {
            cursor?.close()
        }
    }

    private fun setAppUpdateInfo() {
        mAppUpdateTitleTx.text = intent?.getStringExtra("title")
        mAppUpdateContentTx.text = intent?.getStringExtra("des")
        mAppUpdateVerTx.text = intent?.getStringExtra("ver")
    }

    fun setBtnInstall() {
        showBtn(getString(R.string.install))
        changeBtnBg(canClick = true)
    }

    fun setBtnUpdate() {
        showBtn(getString(R.string.updater_upgrade))
        changeBtnBg(canClick = true)
    }

    /**
     * Showing the button also hides the progress layout, so every state set through setBtnInstall,
     * setBtnUpdate or the downloading text replaces a visible progress row.
     */
    fun showBtn(text: String) {
        mAppUpdateBtn.visibility = View.VISIBLE
        mAppUpdateDownLl.visibility = View.GONE
        mAppUpdateBtn.text = text
    }

    /**
     * This gate is read by the click listener and is changed only through changeBtnBg, which keeps
     * the flag and the button style in step, with one background and text colour for each value.
     */
    private var isUpdateBtnCanClick = true
    fun changeBtnBg(canClick: Boolean) {
        isUpdateBtnCanClick = canClick
        if (canClick) {
            mAppUpdateBtn.setBackgroundResource(R.drawable.bg_game_play_btn)
            mAppUpdateBtn.setTextColor(ContextCompat.getColor(this, R.color.text_color_white))
        } else {
            mAppUpdateBtn.setBackgroundResource(R.drawable.bg_common_white_border_2r)
            mAppUpdateBtn.setTextColor(ContextCompat.getColor(this, R.color.black_80_p))
        }
    }

    /**
     * Updater reports the end of the download here: success switches the button to install and
     * failure back to upgrade, and both re-enable clicks. The path and reason arguments are not
     * used.
     */
    val mDownloadCk = object : IDownloader.Callback {
        override fun onComplete(context: Context, path: String) {
            setBtnInstall()
        }

        override fun onFail(context: Context, reason: String) {
            setBtnUpdate()
        }
    }
}
