/*
 * Launches another installed app by package name. openPackage checks its inputs, then builds a
 * context for the target package and a launcher intent naming that package's main activity. It
 * starts the activity through the package context only when both exist. Any exception is logged
 * and reported as false.
 */
package com.obsanor.task.logic

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.obsanor.base.util.LogUtil

class OpenGameAppUtil {

    companion object {

        /**
         * Queries every launcher activity and keeps the first whose package matches; with no match
         * it returns null rather than an intent without a component.
         */
        @JvmStatic private fun getAppOpenIntentByPackageName(ctx: Context, packageName: String): Intent? {
            //Activity完整名
            var mainAct: String? = null
            val pkgMag = ctx.packageManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK is required because startActivity is called on a package context, not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            val list = pkgMag.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES)
            for (i in list.indices) {
                val info = list[i]
                if (info.activityInfo.packageName == packageName) {
                    mainAct = info.activityInfo.name
                    break
                }
            }
            if (mainAct == null || mainAct.isEmpty()) {
                return null
            }
            intent.component = ComponentName(packageName, mainAct)
            return intent
        }

        private fun getPackageContext(context: Context, packageName: String) : Context? {
            var pkgContext: Context? = context;
            // The own package reuses the given context; an unknown package yields null, which
            // makes openPackage return false.
            if (context.packageName != packageName) {
                try {
                    pkgContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY or Context.CONTEXT_INCLUDE_CODE);
                } catch (e : PackageManager.NameNotFoundException) {
                    e.printStackTrace();
                    pkgContext = null;
                }
            }
            return pkgContext;
        }
        @JvmStatic fun openPackage(context: Context?, packageName: String?): Boolean {
            if (context == null || packageName == null || packageName.isEmpty()) {
                return false;
            }
            try {
                val packageContext = getPackageContext(context, packageName)
                val intent = getAppOpenIntentByPackageName(context, packageName)
                if (packageContext != null && intent != null) {
                    packageContext.startActivity(intent);
                    return true
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
            return false
        }
    }
}
