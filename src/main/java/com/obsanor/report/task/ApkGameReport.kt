/*
 * Reports browser game click and jump-result events to LogReport, each carrying the download
 * package and URL.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class ApkGameReport {

    companion object {
        fun gcApkGameClick(pkg: String?, url: String?) {
            LogReport.getInstance().sendAction("gc_special_browser_game_click", "download_pkg", pkg, "url", url)
        }

        // 第三方游戏跳转结果上报，res 1-跳转成功，0-跳转失败
        fun gcApkGameRes(type: String, pkg: String?, url: String?, jumpRes: Boolean, jumpPkg: String?) {
            // The Boolean is sent as an integer: true becomes res 1 and false becomes res 0.
            LogReport.getInstance().sendAction("gc_special_browser_game_res", "type", type, "download_pkg", pkg,
                "url", url, "res", if (jumpRes) 1 else 0, "jump_pkg", jumpPkg)
        }
    }


}
