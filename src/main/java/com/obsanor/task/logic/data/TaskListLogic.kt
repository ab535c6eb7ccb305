/*
 * Fetches the task-center list from the server, sorts each returned task into flat and grouped
 * lists, and hands the results to two listeners. loadTaskList runs on the main thread: it checks
 * login state, reuses a cached list, or sends one request at a time. On success,
 * loadTaskListFinish runs on a background coroutine and routes each task by its act string into
 * the flat list, the game/daily/achievement groups and several feature singletons. It then
 * switches to the main thread to publish. A generation counter bumped by onLogOut turns callbacks
 * from requests started before logout into no-ops, and the clearing helpers reset shared state
 * between builds.
 */
package com.obsanor.task.logic.data

import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.report.AdReport
import com.obsanor.task.TaskMgr
import com.obsanor.task.common.appjoint.ISPInviteMgr
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.listener.TaskCenterListListener
import com.obsanor.task.logic.AchTaskStateLogic
import com.obsanor.task.logic.list.TaskListClickLogic
import com.obsanor.task.logic.signin.SignInLogic
import com.obsanor.task.logic.task.AdRewardMoreLogic
import com.obsanor.task.logic.task.LotterySpinLogic
import com.obsanor.task.logic.task.LuckyCardLogic
import com.obsanor.task.logic.task.NewPhoneLogic
import com.obsanor.task.logic.task.SlotLogic
import com.obsanor.task.logic.task.TreasureBoxLogic
import com.obsanor.task.network.TaskCenterListRequest
import com.obsanor.task.network.TaskCenterListResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TaskListLogic {

    companion object {
        private val TAG = LogUtil.Tag("TaskList")
    }

    /**
     * Receives the grouped lists through setTaskCenterList, or zeros and nulls through
     * setTaskCenterListEmpty.
     */
    private var mTaskCenterListener: TaskCenterListListener? = null
    // 第一个请求 api task_list数据回调的
    private var mTaskListListener: TaskListListener? = null

    /**
     * setTaskList always passes isLimitedTime as false; a null taskList signals a failed load or
     * an invalid login.
     */
    interface TaskListListener {
        fun onTaskList(isLimitedTime: Boolean, taskList: ArrayList<Any>?)
    }

    // 检测是否设置了 http/https 代理，设置了则上报
    private fun checkWifiProxy(): Boolean {
        // Debug builds skip the check entirely, so no proxy report is sent.
        if (RunTime.isDebug) {
            return false
        }
        try {
            val host = System.getProperty("http.proxyHost")
            val portStr = System.getProperty("http.proxyPort")
            // A missing property defaults to -1, while a non-numeric value throws
            // NumberFormatException, which the catch below logs and sends to BugReport.
            var port = Integer.parseInt(portStr ?: "-1")
            val sslHost = System.getProperty("https.proxyHost")
            val sslPortStr = System.getProperty("https.proxyPort")
            var sslPort = Integer.parseInt(sslPortStr ?: "-1")
            LogUtil.Print.i(TAG, "isWifiProxy_ add:> $host,  port: $port, https add:$sslHost, port:$sslPortStr")
            checkProxyCount++
            val hasHttp = !(TextUtils.isEmpty(host) && (port == -1 || port == 0))
            val hasHttps = !(TextUtils.isEmpty(sslHost) && (sslPort == -1 || sslPort == 0))
            if (hasHttp || hasHttps) {
                AdReport.checkWifiProxy(host, portStr, sslHost, sslPortStr)
            }
            // Either proxy triggers the report, but the returned value reflects only the HTTP
            // proxy; the call in loadTaskList discards it.
            return hasHttp
        } catch (e: Exception) {
            LogUtil.e(e)
            BugReport.report(e)
        }
        return false
    }

    /**
     * Last outcome recorded by setTaskList.
     */
    private var mMsg: String? = ""
    private var mStatus: Int? = -1
    private var mSuc: Boolean = false

    // 每日任务是否可claim
    @Volatile
    private var hasDailyClaim = false
    // 成就任务是否可claim
    @Volatile
    private var hasAchClaim = false

    // 是否需要展示任务菜单的小红点
    @Volatile
    private var needShowTaskMenuPoint = false

    @Volatile
    private var mTaskList: ArrayList<Any>? = null
    @Volatile
    private var mBannerList: TaskBanner? = null
    @Volatile
    private var mBindPhoneTaskItem: TaskItem? = null

    /**
     * Size of the flat list, including the banner row when one was inserted; sent to the
     * task-center listener.
     */
    @Volatile
    private var mCount: Int = 0

    /**
     * Resets the groups, the claim flags and the task items held by NewPhoneLogic,
     * TreasureBoxLogic and the invite manager, so that a rebuild or a failure never shows stale
     * entries. It leaves mTaskList and mBannerList alone.
     */
    private fun clearTaskListData() {
        mGameList.clear()
        mDailyList.clear()
        mAchList.clear()
        mDailyCompleteList.clear()
        mAchCompleteList.clear()
        mDailyClaimList.clear()
        mAchClaimList.clear()
        mBindPhoneTaskItem = null
        hasDailyClaim = false
        hasAchClaim = false
        needShowTaskMenuPoint = false
        NewPhoneLogic.getInstance().setTaskItem(null)
        TreasureBoxLogic.getInstance().clearTaskItem()
        ISPService.getService(ISPInviteMgr::class.java).inviteCodeTaskItem = null
    }

    /**
     * The daily, achievement and game lists are what listeners see. The Complete and Claim lists
     * are staging lists that fill during parsing and are merged into the daily and achievement
     * lists at the end of loadTaskListFinish.
     */
    @Volatile
    private var mDailyList = mutableListOf<TaskItem>()
    @Volatile
    private var mAchList = mutableListOf<TaskItem>()
    @Volatile
    private var mGameList = mutableListOf<TaskItem>()
    @Volatile
    private var mDailyCompleteList = mutableListOf<TaskItem>()
    @Volatile
    private var mAchCompleteList = mutableListOf<TaskItem>()
    @Volatile
    private var mDailyClaimList = mutableListOf<TaskItem>()
    @Volatile
    private var mAchClaimList = mutableListOf<TaskItem>()

    /**
     * Incremented by each proxy check; reset only by clearData.
     */
    private var checkProxyCount = 0
    /**
     * Used by onLogOut and clear. Unlike clearTaskListData, it empties the cached flat list in
     * place, so the next loadTaskList sends a request, and it also drops the banner and zeroes
     * mCount.
     */
    private fun clearData() {
        mTaskList?.clear()
        mGameList.clear()
        mDailyList.clear()
        mDailyCompleteList.clear()
        mAchCompleteList.clear()
        mAchList.clear()
        mBannerList = null
        mBindPhoneTaskItem = null
        mCount = 0
        needShowTaskMenuPoint = false
        checkProxyCount = 0
    }

    /**
     * The banner is built from the finished flat list and inserted at index 0 only when it has
     * banners. mBannerList is stored either way, so the listener still receives it.
     */
    private fun initTaskBanner(taskList: ArrayList<Any>) {
        val taskBanner = TaskBannerLogic.buildTaskBanner(taskList)
        val banners = taskBanner.banners
        if (banners.isNullOrEmpty().not()) {
            taskList.add(0, taskBanner)
        }
        mBannerList = taskBanner
    }

    /**
     * 加载列表完成
     * @param tasklist
     */
    @WorkerThread
    @Synchronized
    internal fun loadTaskListFinish(tasklist: List<TaskItem>, currentTime: Long?) {
        // Builds a new list instead of editing mTaskList, so the list cached on the main thread
        // stays unchanged until the coroutine below swaps it in. @Synchronized stops two finishes
        // from interleaving their writes to the shared groups.
        val taskList = ArrayList<Any>()
        clearTaskListData()
        for (taskItem in tasklist) {
            // Items without act are skipped, and any act not matched below falls through the when
            // and is dropped.
            val act = taskItem.act ?: continue
            when (act) {
                "gc_random_treasure_box" -> {
                    taskList.add(taskItem)
                    TreasureBoxLogic.getInstance().setTaskItem(taskItem, currentTime)
                }
                "gc_h5_game_task",
                "gc_ans_quiz",
                "gc_invite_friend_task",
                "gc_play_quiz",
                "gc_play_dif_quiz" -> {
                    // In parseTaskItemType, type 1 goes into both the flat list and the daily
                    // groups, type 3 goes only into the achievement groups, and any other type is
                    // dropped.
                    parseTaskItemType(taskItem, taskList)
                }
                "gc_invite_code" -> {
                    taskList.add(taskItem)
                    ISPService.getService(ISPInviteMgr::class.java).inviteCodeTaskItem = taskItem
                }

                "gc_daily_share_app" -> {
                    parseTaskItemType(taskItem, taskList)
                    TaskListClickLogic.getInstance().setDailyShareAppTask(taskItem)
                }
                "gc_daily_play_game" -> {
                    taskList.add(taskItem)
                    mGameList.add(taskItem)
                }
                "gc_daily_watch_video" -> {
                    taskList.add(taskItem)
                    mGameList.add(taskItem)
                }
                "gc_new_phone" -> {
                    taskList.add(taskItem)
                    mBindPhoneTaskItem = taskItem
                    NewPhoneLogic.getInstance().setTaskItem(taskItem)
                }
                "gc_add_heart" -> {
                    parseTaskItemType(taskItem, taskList)
                }

                "gc_daily_invite_friends" -> {
                    taskList.add(taskItem)
                    ISPService.getService(ISPInviteMgr::class.java).inviteTaskItem = taskItem
                }
                "gc_checkin" -> {
                    // Check-in always reaches SignInLogic. Type 32 appears in the flat list, while
                    // type 3 goes only into the achievement groups.
                    SignInLogic.getInstance().setTaskItem(taskItem)
                    if (taskItem.type == 32) {
                        taskList.add(taskItem)
                    } else if (taskItem.type == 3) {
                        parseTaskItemComplete(taskItem)
                    }
                }
                "gc_slot" -> {
                    SlotLogic.getInstance().setTaskItem(taskItem)
                    parseTaskItemType(taskItem, taskList)
                }
                "gc_lottery_spin" -> {
                    LotterySpinLogic.getInstance().setTaskItem(taskItem)
                    parseTaskItemType(taskItem, taskList)
                }
                "gc_lucky_card" -> {
                    LuckyCardLogic.getInstance().setTaskItem(taskItem)
                    parseTaskItemType(taskItem, taskList)
                }
                "gc_special_browser_game" -> {
                    taskList.add(taskItem)
                    mGameList.add(taskItem)
                }
                "gc_dialog_watch" -> {
                    taskList.add(taskItem)
                    AdRewardMoreLogic.getInstance().setTaskItem(taskItem)
                }
            }
        }

        // Runs after the loop so each logic already holds its task item from the cases above.
        SlotLogic.getInstance().parseAction()
        LotterySpinLogic.getInstance().parseAction()
        LuckyCardLogic.getInstance().parseAction()


        initTaskBanner(taskList)

        // Counted after the banner insertion, so the banner row is included.
        mCount = taskList.size

        // The merge order places claimable entries first, in-progress entries in the middle and
        // completed entries last. For example, daily [A] with complete [C] and claim [B] becomes
        // [A, C] and then [B, A, C]. Each staging list is cleared after use so the next build
        // starts empty.
        if (mDailyCompleteList.isNullOrEmpty().not()) {
            mDailyList.addAll(mDailyCompleteList)
        }
        mDailyCompleteList.clear()

        if (mAchCompleteList.isNullOrEmpty().not()) {
            mAchList.addAll(mAchCompleteList)
        }
        mAchCompleteList.clear()

        if (mDailyClaimList.isNullOrEmpty().not()) {
            mDailyList.addAll(0, mDailyClaimList)
        }
        mDailyClaimList.clear()

        if (mAchClaimList.isNullOrEmpty().not()) {
            mAchList.addAll(0, mAchClaimList)
        }
        mAchClaimList.clear()

        // The red dot shows whenever any task is claimable or today's sign-in is not done.
        needShowTaskMenuPoint = hasAchClaim || hasDailyClaim || !SignInLogic.getInstance().todaySigned

        // Assigning mTaskList and calling the listeners on the main thread keeps them on the same
        // thread as the @MainThread entry points that read mTaskList.
        GlobalScope.launch(Dispatchers.Main) {
            mTaskList = taskList
            setTaskList(mTaskList, true, "", 1)
            setTaskCenterList()
        }
    }

    /**
     * rece_count is compared with 1-based stage indexes. Each stage at or below it becomes a
     * cloned completed entry, and the first stage above it becomes the original item's current
     * stage, filed as claimable or pending before the loop stops. For example, rece_count 2 with
     * three schedules gives clones for stages 1 and 2 and the original at stage 3. If rece_count
     * covers every stage, only the clones are added.
     */
    private fun parseTaskItemComplete(taskItem: TaskItem) {
        val schedules = taskItem.schedules
        if (!schedules.isNullOrEmpty()) {
            val rece_count = taskItem.rece_count
            var index = 1
            for (schedule in schedules) {
                if (rece_count < index) {
                    if (taskItem.type == 3) {
                        taskItem.ach_stage = schedule
                        schedule.index = index
                        taskItem.achType = 2
                        // Claimable items also raise the flag that feeds the red dot and the
                        // listener.
                        if (AchTaskStateLogic.getTaskItemClaimState(taskItem)) {
                            hasAchClaim = true
                            mAchClaimList.add(taskItem)
                        } else {
                            mAchList.add(taskItem)
                        }
                    } else if (taskItem.type == 1) {
                        taskItem.ach_stage = schedule
                        schedule.index = index
                        taskItem.achType = 1
                        if (AchTaskStateLogic.getTaskItemClaimState(taskItem)) {
                            hasDailyClaim = true
                            mDailyClaimList.add(taskItem)
                        } else {
                            mDailyList.add(taskItem)
                        }
                    }
                    break
                }
                if (taskItem.type == 3) {
                    // A clone is needed so each completed stage carries its own ach_stage. The
                    // schedule object itself is shared, so setting its index here also sets it on
                    // the original item's list.
                    val newTaskItem = taskItem.clone() as TaskItem
                    newTaskItem.achType = 2
                    mAchCompleteList.add(newTaskItem)

                    schedule.index = index
                    newTaskItem.ach_stage = schedule

                } else if (taskItem.type == 1) {
                    val newTaskItem = taskItem.clone() as TaskItem
                    newTaskItem.achType = 1
                    mDailyCompleteList.add(newTaskItem)

                    schedule.index = index
                    newTaskItem.ach_stage = schedule
                }
                index++
            }
        }

        // Only a null schedule list takes this path; an empty non-null list adds nothing. Finish
        // state is checked before claim state, so a finished task never counts as claimable.
        if (taskItem.schedules == null) {
            if (taskItem.type == 3) {
                taskItem.achType = 2
                if (AchTaskStateLogic.getTaskItemFinishState(taskItem)) {
                    mAchCompleteList.add(taskItem)
                } else if (AchTaskStateLogic.getTaskItemClaimState(taskItem)) {
                    hasAchClaim = true
                    mAchClaimList.add(taskItem)
                } else {
                    mAchList.add(taskItem)
                }
            } else if (taskItem.type == 1) {
                taskItem.achType = 1
                if (AchTaskStateLogic.getTaskItemFinishState(taskItem)) {
                    mDailyCompleteList.add(taskItem)
                } else if (AchTaskStateLogic.getTaskItemClaimState(taskItem)) {
                    hasDailyClaim = true
                    mDailyClaimList.add(taskItem)
                } else {
                    mDailyList.add(taskItem)
                }
            }
        }
    }

    private fun parseTaskItemType(taskItem: TaskItem, taskList: ArrayList<Any>) {
        if (taskItem.type == 1) {
            taskList.add(taskItem)
            parseTaskItemComplete(taskItem)
        } else if (taskItem.type == 3) {
            parseTaskItemComplete(taskItem)
        }
    }

    @MainThread
    private fun setTaskCenterList() {
        // Passes the group lists themselves, so later clear calls in clearTaskListData or
        // clearData empty the same objects the listener holds.
        mTaskCenterListener?.onTaskList(mCount, mBannerList, mBindPhoneTaskItem, mDailyList, mAchList, mGameList, hasDailyClaim, hasAchClaim)
    }

    @MainThread
    internal fun setTaskCenterListEmpty() {
        mTaskCenterListener?.onTaskList(0, null, null, null, null, null, false, false)
    }

    @MainThread
    fun setTaskCenterListener(taskCenterListener: TaskCenterListListener?) {
        mTaskCenterListener = taskCenterListener
    }

    @MainThread
    fun setTaskListListener(taskListListener: TaskListListener?) {
        mTaskListListener = taskListListener
    }

    private var isRequestIng = false

    private var mRequestGeneration = 0

    /**
     * A null list clears the groups so no stale data remains after a failure; the result fields
     * are stored before the listener is notified.
     */
    internal fun setTaskList(taskList: ArrayList<Any>?, suc: Boolean, msg: String?, status: Int?) {
        if (taskList == null) {
            clearTaskListData()
        }
        mSuc = suc
        mMsg = msg
        mStatus = status
        mTaskListListener?.onTaskList(false, taskList)
    }

    /**
     * 加载 tasklist
     * 如果 需要重新加载，需要把 本地的 mTaskList 清空
     */
    @MainThread
    fun loadTaskList() {
        // The checks run in a fixed order: valid user, then login required, then cached list, then
        // user task info, then a request already in flight.
        val loginMgr = ISPService.getService(ISPLoginMgr::class.java)
        if (loginMgr.isLogin.not() && loginMgr.isDidLogin.not()) {
            setTaskList(null, false, "user id is invalid", -1)
            setTaskCenterListEmpty()
            return
        }
        if (loginMgr.needLogin()) {
            setTaskList(null, false, "user need login", -1)
            setTaskCenterListEmpty()
            return
        }
        // A cached non-empty list is republished without any network call. refreshLoadTaskList
        // empties it in place to force a request.
        if (mTaskList.isNullOrEmpty().not()) {
            setTaskList(mTaskList, true, "", 1)
            setTaskCenterList()
            return
        }
        // When user task info is missing and no successful list load has ever been flagged, this
        // loads the user info instead and returns without a request or any listener callback. The
        // flag is set on the first successful response below.
        if (TaskMgr.getInstance().getUserTaskInfo() == null && AppLocalSaveUtil.getTaskListRegAct().not()) {
            TaskMgr.getInstance().loadUserTaskInfo()
            return
        }
        // Repeated calls are dropped while a request is in flight. The flag is cleared in both
        // callbacks and by onLogOut.
        if (isRequestIng) {
            return
        }
        isRequestIng = true
        // onLogOut increments the counter, so a response to a request sent before logout returns
        // early without touching state or listeners.
        val generation = mRequestGeneration
        TaskCenterListRequest.newRequest(object : BaseRequestWrapper.ResponseListener<TaskCenterListResponse> {
            override fun onResponseFailure(error: Exception?, tag: Any?) {
                if (generation != mRequestGeneration) return
                isRequestIng = false
                val exceptionMsg = error?.message
                setTaskList(null, false, if (TextUtils.isEmpty(exceptionMsg)) "unknown" else exceptionMsg, -1)
                setTaskCenterListEmpty()
            }

            override fun onResponseSuccess(t: TaskCenterListResponse?, tag: Any?, resultCache: Boolean) {
                if (generation != mRequestGeneration) return
                isRequestIng = false
                // Success needs a non-null items list. An empty list still counts, and publishes a
                // list holding at most the banner.
                if (t != null && t.isSuc() && t.data != null && (t.data.items != null)) {
                    AppLocalSaveUtil.setTaskListRegAct(true)
                    // Launched without a dispatcher, GlobalScope runs the parse on
                    // Dispatchers.Default, off the main thread.
                    GlobalScope.launch {
                        loadTaskListFinish(t.data.items, t.data.curr_time)
                    }
                    return
                }
                setTaskList(null, false, t?.msg, t?.status)
                setTaskCenterListEmpty()
            }
        }).sendRequest()

        // Runs only when a request has actually been sent.
        checkWifiProxy()
    }

    /**
     * True once a non-empty list has been published, and false again after refreshLoadTaskList or
     * clearData until the next publish.
     */
    fun getTaskListSuc(): Boolean {
        return !mTaskList.isNullOrEmpty()
    }

    fun getNeedShowTaskMenuPoint(): Boolean {
        return needShowTaskMenuPoint
    }

    /**
     * 退出登录
     */
    @MainThread
    fun onLogOut() {
        // Logout invalidates any in-flight request and resets the feature singletons but keeps
        // both listeners. clear instead drops the task list listener and does not bump the
        // generation.
        clearData()
        isRequestIng = false
        mRequestGeneration++
        SignInLogic.getInstance().reset()
        ISPService.getService(ISPInviteMgr::class.java).clearInviteTaskItem()
        TreasureBoxLogic.getInstance().clear()
        LotterySpinLogic.getInstance().clear()
        SlotLogic.getInstance().clear()
    }

    @MainThread
    fun clear() {
        clearData()
        mTaskListListener = null
        SignInLogic.getInstance().clear()
        TreasureBoxLogic.getInstance().clear()
    }

    /**
     * 清空缓存的任务列表后重新加载
     */
    @MainThread
    fun refreshLoadTaskList() {
        mTaskList?.clear()
        loadTaskList()
    }

    /**
     * An external override; the next loadTaskListFinish recomputes the value.
     */
    fun setNeedShowTaskMenuPoint(needShowTaskMenuPoint: Boolean) {
        this.needShowTaskMenuPoint = needShowTaskMenuPoint
    }
}
