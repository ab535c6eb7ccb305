/*
 * Builds the earn-page banner list from the invite manager and the spin, slot and lucky-card
 * logics, and maps a banner's act string back to the screen it opens and to its click and show
 * report events. buildTaskBanner fills items in a fixed order: invite, spin, slot, lucky card.
 * onPageClicked and reportTaskBannerShow switch on the same four act strings, so an act produced
 * by buildTaskBanner must match one of their cases to be opened or reported. The object keeps no
 * state between calls.
 */
package com.obsanor.task.logic.data

import android.content.Context

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.InviteFriendsReport
import com.obsanor.task.common.appjoint.ISPInviteMgr
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.logic.task.LotterySpinLogic
import com.obsanor.task.logic.task.LuckyCardLogic
import com.obsanor.task.logic.task.SlotLogic

object TaskBannerLogic {

    /**
     * Page click
     */
    @JvmStatic
    fun onPageClicked(context: Context?, item: TaskBanner.Item?, ref: String?) {
        // A null item or null act does nothing; context is read only by the lucky-card branch.
        item?.act?.let {
            when (it) {
                "gc_daily_invite_friends" -> {
                    InviteFriendsReport.earnBannerClick("invite")
                    // The lookup result is null-checked, so if no invite service is found the
                    // click is still reported but no page opens.
                    val service = ISPService.getService(ISPInviteMgr::class.java)
                    service?.openInvitePage()
                }
                "gc_slot" -> {
                    InviteFriendsReport.earnBannerClick("slot")
                    SlotLogic.openAct()
                }
                "gc_lottery_spin" -> {
                    InviteFriendsReport.earnBannerClick("lottery")
                    LotterySpinLogic.openAct()
                }
                "gc_lucky_card" -> {
                    InviteFriendsReport.earnBannerClick("luckycard")
                    // Clicks are reported through InviteFriendsReport here, while banner shows are
                    // reported through EarnMoneyReport in reportTaskBannerShow.
                    LuckyCardLogic.getInstance().onLuckyCardBannerClick(context)
                }
                else -> {}
            }
        }
    }


    /**
     * Each source adds at most one item, and only when it has both a task item and a non-empty
     * image, so the result can hold zero to four items. The item's act comes from the task item
     * and its image from the source's banner URL; the list order is the insertion order below.
     */
    fun buildTaskBanner(list: ArrayList<Any>?): TaskBanner {
        val banner = TaskBanner()
        banner.banners = arrayListOf()

        // invite
        var taskItem = ISPService.getService(ISPInviteMgr::class.java).inviteTaskItem
        // The invite image comes from the manager's inviteFriendInfo banner rather than from the
        // task item; a null inviteFriendInfo leaves imag null, and the invite item is skipped.
        val imag = ISPService.getService(ISPInviteMgr::class.java).inviteFriendInfo?.banner
        if (taskItem != null && !imag.isNullOrEmpty()) {
            val item = TaskBanner.Item()
            item.act = taskItem.act
            item.image = imag
            banner.banners?.add(item)
        }

        // Spin
        taskItem = LotterySpinLogic.getInstance().getTaskItem()
        var url = LotterySpinLogic.getInstance().getBanner()
        if (taskItem != null && !url.isNullOrEmpty()) {
            val item = TaskBanner.Item()
            item.act = taskItem.act
            item.image = url
            banner.banners?.add(item)
        }

        // Slot
        taskItem = SlotLogic.getInstance().getTaskItem()
        url = SlotLogic.getInstance().getBanner()
        if (taskItem != null && !url.isNullOrEmpty()) {
            val item = TaskBanner.Item()
            item.act = taskItem.act
            item.image = url
            banner.banners?.add(item)
        }

        // LuckyCard
        taskItem = LuckyCardLogic.getInstance().getTaskItem()
        url = LuckyCardLogic.getInstance().getBanner()
        if (taskItem != null && !url.isNullOrEmpty()) {
            val item = TaskBanner.Item()
            item.act = taskItem.act
            item.image = url
            banner.banners?.add(item)
        }

        return banner
    }

    /**
     * A null item, a null act or an act outside these four cases reports nothing.
     */
    fun reportTaskBannerShow(item: TaskBanner.Item?, ref: String?) {
        if (item == null) {
            return
        }
        item.act?.let {
            when (it) {
                "gc_daily_invite_friends" -> {
                    EarnMoneyReport.earnBannerShow("invite")
                }
                "gc_slot" -> {
                    EarnMoneyReport.earnBannerShow("slot")
                }
                "gc_lottery_spin" -> {
                    EarnMoneyReport.earnBannerShow("lottery")
                }
                "gc_lucky_card" -> {
                    EarnMoneyReport.earnBannerShow("luckycard")
                }
            }
        }
    }


}
