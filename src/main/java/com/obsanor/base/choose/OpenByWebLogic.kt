/*
 * Opens a web link in a browser by trying a fixed list of preferred browsers first, then falling
 * back to whatever apps the system resolves for the link. openNormalApkLink stores the result
 * callback and queries matching activities off the main thread. It then calls
 * handleMoreActListInfo on the main thread, which walks BROWSER_LIST and stops at the first
 * successful launch. If none works, a single resolved app is tried directly; with several, the
 * link is kept in mLink and a ChooseAppFrm picker is shown, whose choice comes back through
 * onClickResolveInfo. Outcomes reach the stored callback through checkToReportTask until clear
 * drops it.
 */
package com.obsanor.base.choose

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.BugReport
import com.obsanor.base.R
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenByWebLogic {

    companion object {
        // Preferred browsers, tried in order; "android" holds "package,activity class"
        private val BROWSER_LIST = mapOf(
            "chrome" to "com.android.chrome",
            "sung" to "com.sec.android.app.sbrowser",
            "uc" to "com.UCMobile",
            "fire" to "",
            "mi" to "com.mi.globalbrowser",
            "opera" to "com.opera.browser",
            "edge" to "com.microsoft.emmx",
            "android" to "com.android.browser,com.android.browser.BrowserActivity"
        )
    }

    /**
     * Receives whether a launch started and a label: the BROWSER_LIST key, a package name, or
     * "unknown" for the generic fallback.
     */
    private var mOnOpenResCallBack: ((Boolean, String) -> Unit)? = null
    /**
     * Set only just before the picker is shown, so onClickResolveInfo can find the link after the
     * user chooses.
     */
    private var mLink: String? = null

    /**
     * Targets Firefox through an explicit component with a bookmark action and passes the URL both
     * as data and as a "--url=" extra; returns true only if the intent resolves and startActivity
     * does not throw.
     */
    private fun checkFireFoxBrowser(context: Context, link: String): Boolean {
        val intent = Intent(Intent.ACTION_MAIN, null).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            component =
                ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App")
            action = "org.mozilla.gecko.BOOKMARK"
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("args", "--url=$link")
            data = Uri.parse(link)
        }

        // A null result means no installed activity matches, so nothing is launched and the caller
        // moves on to the next browser.
        if (intent.resolveActivity(context.packageManager) != null) {
            return try{
                context.startActivity(intent)
                true
            }catch (e: Exception){
                LogUtil.e(e)
                return false
            }
        }

        return false
    }


    /**
     * With a null pkg the intent stays implicit and any matching app may handle it; otherwise only
     * that package is allowed.
     */
    private fun checkPkgBrowser(context: Context, link: String, pkg: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            if (pkg != null) {
                setPackage(pkg)
            }
            data = Uri.parse(link)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (intent.resolveActivity(context.packageManager) != null) {
            return try{
                context.startActivity(intent)
                true
            }catch (e: Exception){
                LogUtil.e(e)
                return false
            }
        }
        return false
    }

    /**
     * Addresses one activity class directly, so it succeeds only when that exact class exists and
     * accepts the link.
     */
    private fun checkPkgWithClassBrowser(context: Context, link: String, pkg: String, className:String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setClassName(pkg,className)
            data = Uri.parse(link)
        }
        if (intent.resolveActivity(context.packageManager) != null) {
            return try{
                context.startActivity(intent)
                true
            }catch (e: Exception){
                LogUtil.e(e)
                return false
            }
        }
        return false
    }

    private fun checkToReportTask(openRes: Boolean, type: String) {
        // Does nothing once clear has nulled the callback.
        mOnOpenResCallBack?.invoke(openRes, type)
    }

    internal fun handleMoreActListInfo(
        link: String,
        context: Context,
        actList: MutableList<ResolveInfo>?
    ): Boolean {
        var openRes = false
        var typeStr = ""
        // The labeled run lets return@loopListObj leave forEach at the first success, whereas a
        // plain return would exit the whole method. mapOf keeps insertion order, so "chrome" is
        // tried first and "android" last. Afterwards openRes and typeStr hold the winning entry's
        // values.
        run loopListObj@{
            BROWSER_LIST.entries.forEach { obj ->
                when (obj.key) {
                    "fire" -> {
                        openRes = checkFireFoxBrowser(context, link)
                        typeStr = "fire"
                    }
                    "android" -> {
                        // For "com.android.browser,com.android.browser.BrowserActivity", index 0
                        // is the package and index 1 is the activity class.
                        val classNmeAry = obj.value.split(",")
                        openRes = checkPkgWithClassBrowser(context, link, classNmeAry[0],classNmeAry[1])
                        typeStr = classNmeAry[0]
                    }
                    else -> {
                        openRes = checkPkgBrowser(context, link, obj.value)
                        typeStr = obj.key
                    }
                }
                if (openRes) {
                    return@loopListObj
                }
            }
        }

        if (openRes) {
            // Called with true here, so handleOpenRes only reports the success label.
            handleOpenRes(openRes, link, context, typeStr)
            return true
        }

        if (actList.isNullOrEmpty()) {
            showErrorTip(context)
            return false
        }

        // With exactly one resolved app, its package is tried directly; if that fails,
        // handleOpenRes falls back to a generic browsable intent.
        if (actList.size == 1) {
            val pkg = actList[0].activityInfo.applicationInfo.packageName
            openRes = checkPkgBrowser(context, link, pkg)
            handleOpenRes(openRes, link, context, pkg)
            return openRes
        }

        // With two or more apps the open happens later, on the picker's selection, so this call
        // returns false.
        mLink = link
        ChooseAppFrm(context, this).also { frm ->
            frm.setActList(actList)
            frm.show()
        }
        return false
    }

    /**
     * On false, tries a generic VIEW intent with the BROWSABLE category and reports "unknown" with
     * whether it started. Callers in this class ignore the returned value.
     */
    private fun handleOpenRes(openRes: Boolean, link: String, context: Context, type: String):Boolean {
        try {
            var isOpen = openRes
            if (isOpen) {
                checkToReportTask(isOpen, type)
                return true
            } else {
                val defaultIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(link)
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (defaultIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(defaultIntent)
                    isOpen = true
                } else {
                    showErrorTip(context)
                }
                checkToReportTask(isOpen, "unknown")
            }
        }catch (e: Exception){
            // If startActivity throws, the callback is skipped; the exception is logged and sent
            // to BugReport.
            LogUtil.e(e)
            BugReport.report(e)
        }
        return false
    }



    internal fun showErrorTip(context: Context) {
        ToastUtil.showToastLong(
            context,
            R.string.share_gp_error_tip
        )
    }

    fun clear() {
        mOnOpenResCallBack = null
    }

    /**
     * Reached from the picker; does nothing if no link was stored.
     */
    fun onClickResolveInfo(actInfo: ResolveInfo) {
        val url = mLink
        if (url.isNullOrEmpty()) {
            return
        }
        // The link is opened from the current top activity, not the context passed to
        // openNormalApkLink; with no top activity nothing opens.
        val curActiveAct = ISPService.getService(ISPMainMgr::class.java)!!.getTopActiveActivity() ?: return
        val pkg = actInfo.activityInfo.applicationInfo.packageName
        val openRes = checkPkgBrowser(curActiveAct, url, pkg)
        handleOpenRes(openRes, url, curActiveAct, pkg)
    }

    @SuppressLint("WrongConstant")
    fun openNormalApkLink(
        context: Context?,
        link: String?,
        onClickCallBack: (() -> Unit)?,
        onOpenResCallBack: ((Boolean, String)->Unit)?
    ) {
        // A null context or an empty link returns silently, without invoking either callback.
        if (context == null || link.isNullOrEmpty()) {
            return
        }
        // Fires before any resolution, whatever the later outcome.
        onClickCallBack?.invoke()
        mOnOpenResCallBack = onOpenResCallBack
        // The package-manager query runs on a GlobalScope background dispatcher, which is not tied
        // to any lifecycle.
        GlobalScope.launch {
            val sendIntent = Intent(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                data = Uri.parse(link)
            }
            val actInfoSet = context.packageManager.queryIntentActivities(
                sendIntent,
                PackageManager.GET_ACTIVITIES
            )
            // No app can open the link: show the error tip
            if (actInfoSet.isNullOrEmpty()) {
                // The toast has to be shown on the main thread, so it is posted there.
                GlobalScope.launch(Dispatchers.Main) {
                    showErrorTip(context)
                }
                return@launch
            }
            // Switches back to the main thread because the browser launches, toasts and picker all
            // touch the UI.
            withContext(Dispatchers.Main) {
                handleMoreActListInfo(link, context, actInfoSet)
            }
        }
    }

}
