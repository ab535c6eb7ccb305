/*
 * Static helpers that show the turntable's dialogs and report spin events. Most helpers first
 * check that the activity is non-null and still valid, so a dialog is never shown on a finished
 * screen. The rules and network dialogs check only for null. The retry path reports the spin type
 * before calling back.
 */
package com.obsanor.promotion.logic

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.obsanor.base.util.AndroidUtil
import com.obsanor.promotion.R
import com.obsanor.promotion.turntable.dialog.NetworkErrorDialog
import com.obsanor.promotion.turntable.dialog.RulesDialog
import com.obsanor.promotion.turntable.dialog.SimpleDialog
import com.obsanor.promotion.turntable.dialog.TryAgainDialog
import com.obsanor.promotion.turntable.dialog.TurntableStatusDialog
import com.obsanor.report.promotion.LotteryReport

class TurnDialogLogic {
    companion object {
        fun showTryAgainDialog(activity: Activity?, childFragmentManager: FragmentManager?) {
            if (activity == null || !AndroidUtil.checkActivityValid(activity)) {
                return
            }
            // The fragment manager is passed through as given, even if it is null.
            TryAgainDialog().show(childFragmentManager)
        }

        fun showAdsNotReadyDialog(activity: Activity?, childFragmentManager: FragmentManager?) {
            if (activity == null || !AndroidUtil.checkActivityValid(activity)) {
                return
            }
            val dialog = SimpleDialog()
            dialog.setTitleResId(R.string.dialog_title_ads_not_ready)
            dialog.show(childFragmentManager)
        }
        fun showTimesFullDialog(activity: Activity?, childFragmentManager: FragmentManager?) {
            if (activity == null || !AndroidUtil.checkActivityValid(activity)) {
                return
            }
            val dialog = SimpleDialog()
            dialog.setTitleResId(R.string.dialog_title_times_full)
            dialog.show(childFragmentManager)
        }

        /**
         * Unlike the fragment-based dialogs, this one checks only for null, not whether the
         * activity is still valid.
         */
        fun showRulesDialog(activity: Activity?) {
            activity ?: return
            RulesDialog(activity).show()
        }

        fun showNetworkDialog(useFee: Boolean, activity: Activity?, ck: (useFee: Boolean)->Unit) {
            activity ?: return
            NetworkErrorDialog(activity).apply {
                // On retry, the click is reported as a paid ("cost") or free spin, and then the
                // callback receives the same flag.
                this.setRetryCk {
                    if (useFee) LotteryReport.lotterySpinClick("cost") else LotteryReport.lotterySpinClick("free")
                    ck.invoke(useFee)
                }
            }.show()
        }

        fun showNetErrDialog(activity: Activity?, childFragmentManager: FragmentManager?) {
            if (activity != null && AndroidUtil.checkActivityValid(activity) && childFragmentManager != null) {
                TurntableStatusDialog().showNetError(childFragmentManager)
            }
            // The network error is reported even when no dialog could be shown.
            LotteryReport.lotterySpinResNetworkErr()
        }
    }
}
