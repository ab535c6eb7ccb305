/*
 * Routes web-page requests from other modules, through the ISPWebMgr service interface, to
 * BrowserSimpleActivity launches, with mode strings and flags fixed per page type. The common,
 * game and policy entry points return early when no Context is given. The policy page loads a
 * fixed address, titled from a string resource.
 */
package com.obsanor.web

import android.content.Context
import com.obsanor.base.appjoint.ISPWebMgr
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class OpenWebHelper : ISPWebMgr {
    override fun openCommonH5(context: Context?, url: String?) {
        if (context == null) {
            return
        }
        BrowserSimpleActivity.startInstance(context, url, "", "full_screen", true, true)
    }

    override fun openGameH5(context: Context?, url: String?, from: String?, resourceId: String?, name: String?) {
        if (context == null) {
            return
        }
        BrowserSimpleActivity.startInstanceForGame(context, url, from, resourceId, name)
    }

    override fun openPolicyHelp(context: Context?) {
        if (context == null) {
            return
        }
        // Uses the "normal" mode and a false flag, where the other pages use "full_screen" and
        // true.
        BrowserSimpleActivity.startInstance(context, "https://www.sample-host.example/privacy.html",
            context.getString(R.string.policy_title), "normal", false, true)
    }

    override fun openScratchCardH5WithParams(context: Context?, url: String?) {
        BrowserSimpleActivity.startInstance(context, url, "", "full_screen", true, false)
    }
}
