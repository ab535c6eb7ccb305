/*
 * Routes taps on task-list items by their act string. onClickInfo either handles an act itself or
 * forwards it to handleTaskItemClick. handleTaskItemClick first asks whether the item is ready to
 * claim: if so, it sends the reward request; otherwise it opens the matching screen. Every call to
 * onClickInfo ends with reportInfoClick logging an achievement click. The share-app flow needs
 * setDailyShareAppTask before the tap, and onActivityResult is called when the share screen
 * returns.
 */
package com.obsanor.task.logic.list

import android.content.Context

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.report.AdReport
import com.obsanor.report.task.ApkGameReport
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskAchReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPGameTaskMgr
import com.obsanor.task.common.appjoint.ISPInviteMgr
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.AchTaskStateLogic
import com.obsanor.task.logic.signin.SignInUILogic
import com.obsanor.task.logic.task.LotterySpinLogic
import com.obsanor.task.logic.task.LuckyCardLogic
import com.obsanor.task.logic.task.NewPhoneLogic
import com.obsanor.task.logic.task.SlotLogic
import com.obsanor.task.logic.task.SlotShareAndInviteLogic
import com.obsanor.task.logic.task.SpecialApkLogic
import com.obsanor.task.logic.task.WatchAdTaskLogic
import com.obsanor.task.model.SpecialApkData

/**
 * Process-wide singleton reached through getInstance(). Its share/invite and special-apk helpers live
 * as long as it does.
 */
class TaskListClickLogic {
	private val mSlotShareAndInviteLogic: SlotShareAndInviteLogic by lazy {
		SlotShareAndInviteLogic()
	}
	private val mSpecialApkLogic by lazy {
		SpecialApkLogic()
	}

	/**
	 * Created on the first claimable tap and reused after that.
	 */
	private var mUserManualRewardLogic: UserManualRewardLogic? = null

	/**
	 * Only the share helper is cleared; the reward logic and the special-apk helper stay as they
	 * are.
	 */
	fun clear() {
		mSlotShareAndInviteLogic.clear()
	}

	private fun handleTaskItemClick(inf: TaskItem) {
		if (RunTime.isDebug) {
			LogUtil.i("handleTaskItemClick",
					"task item: ${GsonUtils.toJson(inf)}")
		}
		// The claim check comes before the act switch, so a claimable item of any act sends a
		// reward request instead of opening its screen.
		if (AchTaskStateLogic.getTaskItemClaimState(inf)) {
			if (mUserManualRewardLogic == null) {
				mUserManualRewardLogic = UserManualRewardLogic()
			}
			mUserManualRewardLogic?.sendReceiveReward(inf)
		} else {
			// Acts without a branch do nothing here; the quiz, game and invite branches send no
			// EarnMoneyReport.taskClick event.
			when (inf.act) {
				"gc_play_quiz", "gc_play_dif_quiz", "gc_ans_quiz", "gc_add_heart" -> {
					ISPService.getService(ISPMainMgr::class.java).openQuiz()
				}

				"gc_checkin" -> {
					SignInUILogic.showDialog(ISPService.getService(ISPMainMgr::class.java).topActivity)
				}

				"gc_daily_share_app" -> {
					val activity = ISPService.getService(ISPMainMgr::class.java).topActivity
					mSlotShareAndInviteLogic.onClickDailyShareApp(activity)
					EarnMoneyReport.taskClick("share_app")
				}

				"gc_slot" -> {
					SlotLogic.openAct()
					EarnMoneyReport.taskClick("slot")
				}

				"gc_lottery_spin" -> {
					LotterySpinLogic.openAct()
					EarnMoneyReport.taskClick("spin")
				}

				"gc_lucky_card" -> {
					val activity = ISPService.getService(ISPMainMgr::class.java).topActivity
					LuckyCardLogic.getInstance().onLuckyCardTaskClick(activity)
					EarnMoneyReport.taskClick("luckycard")
				}

				"gc_h5_game_task" -> {
					ISPService.getService(ISPMainMgr::class.java).openGame()
				}

				"gc_invite_friend_task" -> {
					ISPService.getService(ISPInviteMgr::class.java).openInvitePage()
				}
			}
		}

	}

	/**
	 * Watch video, new phone and daily play game are handled here directly and never pass the
	 * claim check in handleTaskItemClick. Other unlisted acts are ignored, but they still reach
	 * reportInfoClick.
	 */
	fun onClickInfo(info: TaskItem?, mContext: Context?) {
		info?.let {
			when (it.act) {
				"gc_daily_share_app" -> {
					handleTaskItemClick(info)
				}

				"gc_slot" -> {
					handleTaskItemClick(info)
				}

				"gc_lottery_spin" -> {
					handleTaskItemClick(info)
				}

				"gc_checkin" -> {
					handleTaskItemClick(info)
				}

				"gc_h5_game_task" -> {
					handleTaskItemClick(info)
				}

				"gc_lucky_card" -> {
					handleTaskItemClick(info)
				}

				"gc_invite_friend_task" -> {
					handleTaskItemClick(info)
				}

				"gc_daily_watch_video" -> {
					WatchAdTaskLogic.showAd(info)
					EarnMoneyReport.taskClick("watch_video")
					TaskGatherReport.gcWatchVideoClick()
				}

				"gc_new_phone" -> {
					NewPhoneLogic.getInstance().clickNewPhoneTaskItem(info, mContext)
				}

				"gc_play_quiz", "gc_play_dif_quiz", "gc_ans_quiz", "gc_add_heart" -> {
					handleTaskItemClick(info)
				}

				"gc_daily_play_game" -> {
					ISPService.getService(ISPGameTaskMgr::class.java)
							.onClickPlayGame(mContext, info, "task")
					EarnMoneyReport.taskClick("h5game")
				}
			}
		}
		// Runs for every call, including acts that had no branch above; a null info reports
		// nothing.
		reportInfoClick(info)
	}

	/**
	 * Only gc_special_browser_game is handled. Both reports get the same pkg and url, which are
	 * null when specialApkData is null.
	 */
	fun onClickInfoForSpecialApk(context: Context?, info: TaskItem?, specialApkData: SpecialApkData?) {
		if (info?.act == "gc_special_browser_game") {
			mSpecialApkLogic.handleClick(context, info, specialApkData)
			TaskGatherReport.gcTaskApkGameClick(specialApkData?.pkg, specialApkData?.url)
			ApkGameReport.gcApkGameClick(specialApkData?.pkg, specialApkData?.url)
		}
	}

	/**
	 * The share helper must hold the task item before onClickDailyShareApp and onResultShareApp
	 * can work on it.
	 */
	fun setDailyShareAppTask(taskItem: TaskItem) {
		mSlotShareAndInviteLogic.setTaskItem(taskItem)
	}

	/**
	 * Only REQ_SHARE_APP is handled, and other request codes are ignored. The ad is shown whatever
	 * resultCode is, and the result is passed on afterwards.
	 */
	fun onActivityResult(context: Context?, requestCode: Int, resultCode: Int) {
		when (requestCode) {
			// returning from the share-app flow
			SlotShareAndInviteLogic.REQ_SHARE_APP -> {
				val activity = ISPService.getService(ISPMainMgr::class.java).topActivity
				// Readiness and loading state are read before show, so the report records the ad's
				// state at the moment it was requested.
				val isready = AdLogic.getInstance().isAdReady("task_page_share_back_reward")
				val isload = AdLogic.getInstance().isAdLoading("task_page_share_back_reward")
				AdLogic.getInstance().show(activity, "task_page_share_back_reward")
				AdReport.userToWatch("task_page_share_back_reward", isready, isload, AdConfigLogic.isRandomUpload())
				mSlotShareAndInviteLogic.onResultShareApp(context, resultCode)
			}
		}
	}

	/////////////////// task report .....
	private fun reportInfoClick(inf: TaskItem?) {
		// Sends the item's achType with the event. Acts without a case, such as
		// gc_daily_watch_video, gc_new_phone and gc_daily_play_game, send no achievement click.
		inf?.let {
			when (it.act) {
				"gc_invite_friend_task" -> {
					TaskAchReport.achInviteFriendClick(it.achType)
				}

				"gc_play_dif_quiz" -> {
					TaskAchReport.achPlayDifQuzClick(it.achType)
				}

				"gc_h5_game_task" -> {
					TaskAchReport.achWebGameClick(it.achType)
				}

				"gc_play_quiz" -> {
					TaskAchReport.achPlayQuizClick(it.achType)
				}

				"gc_slot" -> {
					TaskAchReport.achPlaySlotClick(it.achType)
				}

				"gc_lottery_spin" -> {
					TaskAchReport.achPlaySpinClick(it.achType)
				}

				"gc_lucky_card" -> {
					TaskAchReport.achPlayCardClick(it.achType)
				}

				"gc_add_heart" -> {
					TaskAchReport.achAddHeartClick(it.achType)
				}

				"gc_ans_quiz" -> {
					TaskAchReport.achAnsQuizClick(it.achType)
				}

				"gc_daily_share_app" -> {
					TaskAchReport.achShareClick(it.achType)
				}

				"gc_checkin" -> {
					TaskAchReport.achCheckInClick(it.achType)
				}
			}
		}
	}

	companion object {
		@JvmStatic
		fun getInstance(): TaskListClickLogic = Holder.instance
	}

	/**
	 * The object is initialised on the first getInstance() call, and Kotlin object initialisation is
	 * thread-safe.
	 */
	private object Holder { // Singleton
		val instance = TaskListClickLogic()
	}


}
