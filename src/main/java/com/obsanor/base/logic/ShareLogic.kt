/*
 * Opens Google Play and Google search pages, and builds and launches WhatsApp shares with an image
 * attached. A share starts in one of the shareWhatsApp overloads and passes to
 * requestWhatsAppIntent, which checks the context and that WhatsApp is installed. On a worker
 * thread it then downloads the image through Glide, copies it into a share file named by its
 * detected type, or draws the launcher icon into a png when no image loads. Back on the UI thread
 * it builds an ACTION_SEND_MULTIPLE intent with a BasicFileProvider URI and gives it to a
 * callback, which launches it. The companion-level mDialog is shared state: the Fragment overload
 * shows it, and shareFail or the callback dismisses it.
 */
package com.obsanor.base.logic

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.BasicFileProvider
import com.obsanor.base.R
import com.obsanor.base.appjoint.ISPReportMgr
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.FileUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.MimeTypeUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.util.ZipCommentUtil
import com.obsanor.base.widget.loading.SmallLoadingDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Description: 用于分享功能
 */
class ShareLogic {

    companion object {
        private val TAG = LogUtil.Tag("ShareLogic")
        const val WHATSAPP_PKG = "com.whatsapp"
        private const val SHARE_APK_NAME = "ObsaNor-50Paytm Cash.apk"
        private const val SHARE_IMAGE_NAME = "share_image"
        private const val SHARE_IMAGE_TYPE = ".png"

        /**
         * Failure codes passed as msg to shareFail and from there to reportShareFail.
         */
        const val MSG_NOT_INSTALLED = "not_installed"
        const val MSG_SHARE_CONTEXT_ERROR = "context_error"
        const val MSG_SHARE_ACTION_ERROR = "action_error"
        const val MSG_SHARE_CANCEL = "share_cancel"
        /**
         * A null or empty reportAction skips the report; mDialog is dismissed either way.
         */
        private fun shareFail(reportAction: String?, msg: String, reportMap: Map<Any, Any>?) {
            dismissDialog()
            if (reportAction.isNullOrEmpty()) return
            ISPService.getService(ISPReportMgr::class.java).reportShareFail(reportAction, msg, reportMap)
        }

        /**
         * One field for the whole companion, so only one loading dialog is tracked at a time;
         * shareFail from either overload dismisses whatever is stored here.
         */
        var mDialog: SmallLoadingDialog? = null

        private fun dismissDialog() {
            mDialog?.dismiss()
            mDialog = null
        }

        /**
         * Walks down the baseContext chain, so a ContextThemeWrapper around an Activity gives that
         * Activity; an application context, or a chain that ends in no Activity, gives null.
         */
        private fun toActivity(context: Context?): Activity? {
            if (context == null) {
                return null
            }
            if (context is Activity) {
                return context
            }
            if (context is ContextWrapper) {
                return toActivity(context.baseContext)
            }
            return null
        }

        private fun isActivity(context: Context?): Boolean {
            return toActivity(context) != null
        }

        /**
         * 跳转Google商店
         *
         * @param context     上下文
         * @param packageName 包名
         * @param link        商店不可用时的跳转链接
         */
        @JvmStatic
        fun goToMarket(context: Context?, packageName: String?, link: String?) {
            if (context == null) {
                // do nothing
                return
            }
            if (packageName.isNullOrEmpty()) {
                // do nothing
                return
            }
            // Fallback order: the Play Store app, pinned to com.android.vending; else the caller's
            // link if it is non-empty; else the Play web page. The toast shows only when that last
            // step fails, so a link that no app resolves does nothing.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            intent.setPackage("com.android.vending")
            try {
                // Each start is guarded by resolveActivity, so a device with nothing to handle the
                // intent falls back instead of throwing; any other exception from startActivity is
                // caught and printed.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {

                    //判断传递进来的页面是否有跳转链接，如果有，就跳那里
                    if (link != null && link.isNotEmpty()) {

                        val intentGP = Intent(Intent.ACTION_VIEW)
                        intentGP.data = Uri.parse(link)
                        if (intentGP.resolveActivity(context.packageManager) != null) {
                            context.startActivity(intentGP)
                        }
                    } else {
                        val intentGP = Intent(Intent.ACTION_VIEW)
                        intentGP.data =
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        if (intentGP.resolveActivity(context.packageManager) != null) {
                            context.startActivity(intentGP)
                        } else {
                            ToastUtil.showToastLong(context, R.string.share_gp_error_tip)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Google搜索
         *
         * @param context 上下文
         * @param keyword 搜索关键词
         */
        @JvmStatic
        fun searchOnGoogle(context: Context?, keyword: String?) {
            if (context == null) {
                // do nothing
                return
            }
            if (keyword.isNullOrEmpty()) {
                // do nothing
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            try {
                // Uri.encode percent-escapes the keyword, so "cash app" becomes "cash%20app" in
                // the query.
                intent.data = Uri.parse("https://www.google.com/search?q=${Uri.encode(keyword)}")
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    ToastUtil.showToastLong(context, R.string.share_gp_error_tip)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 跳转GooglePlay商店
         *
         * @param context 上下文
         * @param keyword 搜索关键词
         */
        @JvmStatic
        fun searchOnGooglePlay(context: Context?, keyword: String?) {
            if (context == null) {
                // do nothing
                return
            }
            if (keyword.isNullOrEmpty()) {
                // do nothing
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://search?q=${Uri.encode(keyword)}")
            intent.setPackage("com.android.vending")
            try {
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    // Web fallback when no Play Store app resolves the market search URI; c=apps
                    // limits the results to apps.
                    val intentGP = Intent(Intent.ACTION_VIEW)
                    intentGP.data = Uri.parse("http://play.google.com/store/search?q=${Uri.encode(keyword)}&c=apps")
                    if (intentGP.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intentGP)
                    } else {
                        ToastUtil.showToastLong(context, R.string.share_gp_error_tip)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 构造Whatsapp包含图片参数
         */
        @JvmStatic
        private fun requestWhatsAppIntent(
            context: Context?,
            text: String?,
            imageUri: String?,
            installInfoModel: ZipCommentUtil.InstallInfoModel?,
            reportAction: String?,
            reportMap: Map<Any, Any>?,
            complete: ((intent: Intent) -> Unit)?
        ) {
            // Every early exit reports through shareFail and never calls complete, so the dialog
            // shown by the Fragment overload is dismissed on this path.
            if (context == null) {
                shareFail(reportAction, MSG_SHARE_CONTEXT_ERROR, reportMap)
                return
            }
            // The application context is used for the install check, the share file and the
            // FileProvider URIs, so these do not depend on the caller's Activity.
            val appContext = context.applicationContext
            // When WhatsApp is missing, its store page is opened and the failure is reported as
            // not installed.
            if (!AndroidUtil.isInstallWhatsapp(appContext)) {
                goToMarket(context, WHATSAPP_PKG, null)
                shareFail(reportAction, MSG_NOT_INSTALLED, reportMap)
                return
            }

            // submit().get() blocks until Glide has the file, so this work has to run off the main
            // thread.
            ThreadManager.runWorkThread {
                var imageFile: File? = null
                var tempShareFile: File? = null
                var tempType = -1
                var shareFile: File? = null
                try {
                    if (!TextUtils.isEmpty(imageUri)) {
                        // asFile gives Glide's cached copy of the image, which is then copied to
                        // the share location under its own name.
                        val baseTarget = Glide.with(context).asFile().load(imageUri).submit()
                        imageFile = baseTarget.get()
                    }

                    if (imageFile != null) {
                        try {
                            if (!imageFile.path.isNullOrEmpty()) {
                                // The share file's extension comes from the detected type, e.g.
                                // "share_image.jpg". If detection finds no type or throws, the
                                // fixed .png name is used instead.
                                val type = MimeTypeUtil.readType(imageFile.path)
                                LogUtil.Print.i(TAG, "get type: $type")
                                if (!type.isNullOrEmpty()) {
                                    shareFile = FileUtil.getShareFile(appContext, "$SHARE_IMAGE_NAME.$type")
                                } else {
                                    shareFile = FileUtil.getShareFile(appContext, SHARE_IMAGE_NAME + SHARE_IMAGE_TYPE)
                                }
                            }
                        } catch (e: Exception) {
                            LogUtil.Print.e(TAG, "get type error: ${e.message}")
                            shareFile = FileUtil.getShareFile(appContext, SHARE_IMAGE_NAME + SHARE_IMAGE_TYPE)
                        }
                    }

                    // The copy only runs when both files are known; a failure in loading, type
                    // detection or copying is caught below and the defaults that follow take over.
                    if (imageFile != null && shareFile != null) {
                        AndroidUtil.copyFile(imageFile.path, shareFile.path)
                    }
                } catch (e: Exception) {
                    LogUtil.Print.e(TAG, "Glide loadimage error: ${e.message}")
                }

                // shareFile is still null when imageUri is empty or the loaded file has an empty
                // path, so it falls back to the fixed png name.
                if (shareFile == null) {
                    shareFile = FileUtil.getShareFile(appContext, SHARE_IMAGE_NAME + SHARE_IMAGE_TYPE)
                }

                //没加载到图片，使用apk图标兜底
                if (imageFile == null) {
                    // This runs only when no image was loaded; if an image loaded but the copy
                    // failed, nothing is written, and the exists check below leaves the stream
                    // out.
                    shareFile?.let {
                        saveLocalDrawable(appContext,
                            R.drawable.ic_launcher,
                            it,
                            Bitmap.CompressFormat.PNG)
                    }
                }
                // The intent is built and the callback runs on the UI thread, where the callback
                // starts the activity and dismisses the dialog.
                ThreadManager.runUIThread {
                    val uris = ArrayList<Uri>()

                    if (false && tempType != -1) {
                        if (tempShareFile != null && tempShareFile.exists()) {
                            val tempFileUri = BasicFileProvider.getUriForFile(appContext, tempShareFile)
                            if (tempFileUri != null) {
                                uris.add(tempFileUri)
                            }
                        }
                    }
                    // A URI is added only for a file that exists; with none, the intent carries
                    // only the text, if any.
                    if (shareFile != null && shareFile.exists()) {
                        val shareFileUri = BasicFileProvider.getUriForFile(appContext, shareFile)
                        if (shareFileUri != null) {
                            uris.add(shareFileUri)
                        }
                    }

                    // A wildcard type covers both the png fallback and whatever extension the type
                    // detection chose.
                    var type = "*/*"
                    val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                        this.type = type
                        putExtra("skip_preview", true)
                        if (!text.isNullOrEmpty()) {
                            putExtra(Intent.EXTRA_TEXT, text)
                        }
                        if (!uris.isNullOrEmpty()) {
                            putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        }
                        // Without the read grant WhatsApp could not open the content URI served by
                        // BasicFileProvider.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // Pinning the package sends the share straight to WhatsApp with no
                        // chooser.
                        setPackage(WHATSAPP_PKG)
                    }
                    // With a null complete, the built intent is dropped and no failure is
                    // reported.
                    complete?.invoke(intent)
                }
            }
        }

        /**
         * Decodes a resource and writes it to file; a resource that decodes to null leaves the
         * file untouched, and quality 100 has no effect for PNG, which is lossless.
         */
        private fun saveLocalDrawable(
            context: Context?,
            resId: Int,
            file: File,
            format: Bitmap.CompressFormat,
        ) {
            if (context == null) return
            try {
                val bm = BitmapFactory.decodeResource(context.resources, resId, null) ?: return
                // An IOException while opening or writing is logged and the file may be left empty
                // or partial.
                val fos = FileOutputStream(file)
                bm.compress(format, 100, fos)
                fos.close()
            } catch (e: IOException) {
                LogUtil.Print.e(TAG, "saveDrawableById fail: ${e.message}")
                e.printStackTrace()
            }
        }

        /**
         * 分享到whatsapp
         *
         * @param context     上下文
         * @param text        文字内容
         * @param imageUri    图片地址
         * @param requestCode 请求码
         */
        @JvmStatic
        fun shareWhatsApp(
            context: Context?,
            installInfoModel: ZipCommentUtil.InstallInfoModel?,
            text: String?,
            imageUri: String?,
            requestCode: Int,
            reportAction: String?,
            reportMap: Map<Any, Any>?
        ) {
            // The context is held weakly during the background work; if it has been collected by
            // callback time, a context error is reported.
            val wef = WeakReference(context)
            requestWhatsAppIntent(context, text, imageUri, installInfoModel,reportAction, reportMap) { intent ->
                try {
                    wef.get()?.run {
                        // From an Activity, startActivityForResult delivers the result to
                        // requestCode; from any other context, NEW_TASK is required for
                        // startActivity.
                        if (isActivity(this)) {
                            val act = toActivity(this)
                            if (act != null) {
                                act.startActivityForResult(intent, requestCode)
                            }
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    } ?: run {
                        shareFail(reportAction, MSG_SHARE_CONTEXT_ERROR, reportMap)
                    }
                } catch (e: Exception) {
                    shareFail(reportAction, MSG_NOT_INSTALLED, reportMap)
                    e.printStackTrace()
                }
            }
        }

        /**
         * 分享到whatsapp,带图片
         *
         * @param frm         上下文
         * @param text        文字内容
         * @param imageUri    图片地址
         */
        @JvmStatic
        fun shareWhatsApp(
            frm: Fragment?,
            installInfoModel: ZipCommentUtil.InstallInfoModel?,
            text: String?,
            imageUri: String?,
            requestCode: Int,
            reportAction: String?,
            reportMap: Map<Any, Any>?
        ) {
            // A null or detached fragment has no context, so the share ends here before any dialog
            // is shown.
            val context = frm?.context

            if (context == null) {
                LogUtil.Print.i(TAG, "context can not null")
                shareFail(reportAction, MSG_SHARE_CONTEXT_ERROR, reportMap)
                return
            }
            // The loading dialog stays up until the callback's dismissDialog or shareFail runs.
            // A dialog left from an earlier share is dismissed before a new one is shown.
            dismissDialog()
            mDialog = SmallLoadingDialog(context)
            mDialog?.setIsLimitTimeDialog(false)
            mDialog?.show()

            // The fragment is held weakly so the worker thread does not keep it alive; if it is
            // gone when the callback runs, a context error is reported.
            val wef = WeakReference(frm)

            // Early failures inside requestWhatsAppIntent go through shareFail, which dismisses
            // the dialog shown above, because this callback never runs in that case.
            requestWhatsAppIntent(context, text, imageUri, installInfoModel,reportAction, reportMap) {
                try {
                    wef.get()?.run {
                        // Starting from the fragment sends the result to the fragment's own
                        // onActivityResult under requestCode.
                        startActivityForResult(it, requestCode)
                    } ?: run {
                        shareFail(reportAction, MSG_SHARE_CONTEXT_ERROR, reportMap)
                    }
                } catch (e: Exception) {
                    shareFail(reportAction, MSG_NOT_INSTALLED, reportMap)
                    e.printStackTrace()
                }
                // Reached after a launch, a missing fragment or a caught exception, so the dialog
                // closes once the callback has run.
                dismissDialog()
            }
        }
    }
}
