/*
 * Wraps NewPreferencesUtils with named keys and typed getters and setters, so the app reads and
 * writes its local flags, counters and per-user values in one place. All members live in the
 * companion object, and most are @JvmStatic for Java callers. Per-user values either put the uid
 * into the key or sit in a map stored under one shared key. Activity-dialog state is kept as a
 * ';'-joined string for each activity type. The task-list flag is also mirrored in an in-memory
 * field, and clearAll resets a chosen subset of keys along with that field.
 */
package com.obsanor.base

import android.graphics.Point
import com.obsanor.base.util.NewPreferencesUtils

class AppLocalSaveUtil {

    companion object {

        /**
         * These are the preference key names; changing a string orphans any value already saved
         * under the old one.
         */
        const val ORI_DID = "origin_did"
        const val DID_LOGIN_ALLOW = "did_login_allow"
        const val FIRST_OPEN_APP = "first_open_app"
        const val LOBBY_ONLINE_TIME = "on_line_time"
        const val APP_DOWNLOAD_ID = "download_info"
        const val APP_UPDATE_NOTICE_TIME = "app_update_time"
        const val TASK_LIST_REG_ACT = "task_list_reg_act"
        const val TASK_INVITE_FRIENDS_NUM = "task_invite_friends_num"

        const val SLOT_FEE_TIP = "slot_fee_tip"
        const val SLOT_CLOSE_DIALOG_DATE = "slot_close_dialog_date"

        const val COU = "app_cou"

        const val ACTIVITY_NOTICE_DIALOG = "activity_dialog"
        const val MAIN_GUIDE_REPORT = "main_guide_report"
        const val LAST_WITHDRAW_TIME = "last_withdraw_time"
        const val INPUT_INVITE_CODE_TASK_SHOW = "input_invite_code_task_show"
        const val LAST_TREASURE_POINT = "last_treasure_point"

        const val CUR_LOGIN_UID = "cur_login_uid"

        const val LUCKY_ADD_COUNT_BY_AD = "lucky_add_count_by_ad"

        const val SCRATCH_COUNT = "scratch_count"

        @JvmStatic
        fun clearDidLoginAllow() {
            // Removing the key, rather than writing false, makes getDidLoginAllow fall back to its
            // default of true.
            NewPreferencesUtils.remove(DID_LOGIN_ALLOW)
        }

        @JvmStatic
        fun setAppUpdateTime(dateStr: String) {
            NewPreferencesUtils.putString(APP_UPDATE_NOTICE_TIME, dateStr)
        }

        @JvmStatic
        fun getAppUpdateTime(): String {
            return NewPreferencesUtils.getString(APP_UPDATE_NOTICE_TIME, "")
        }

        @JvmStatic
        fun setOriginDid(did: String) {
            NewPreferencesUtils.putString(ORI_DID, did)
        }

        @JvmStatic
        fun getOriginDid(): String {
            return NewPreferencesUtils.getString(ORI_DID, "")
        }

        @JvmStatic
        fun setDidLoginAllow(allow: Boolean) {
            NewPreferencesUtils.putBoolean(DID_LOGIN_ALLOW, allow)
        }

        @JvmStatic
        fun getDidLoginAllow(): Boolean {
            return NewPreferencesUtils.getBoolean(DID_LOGIN_ALLOW, true)
        }

        @JvmStatic
        fun setLobbyOnlineTime(time: Long) {
            // Writes through SharedPreferences directly; apply updates memory at once and persists
            // to disk asynchronously.
            NewPreferencesUtils.getSharedPreferences().edit().putLong(LOBBY_ONLINE_TIME, time)
                .apply()
        }

        @JvmStatic
        fun getLobbyOnLineTime(): Long {
            return NewPreferencesUtils.getLong(LOBBY_ONLINE_TIME)
        }


        @JvmStatic
        fun setAppDownloadInfo(downloadInfo: String) {
            NewPreferencesUtils.putString(APP_DOWNLOAD_ID, downloadInfo)
        }

        @JvmStatic
        fun getAppDownloadInfo(): String {
            // Falls back to "0," when nothing has been saved.
            return NewPreferencesUtils.getString(APP_DOWNLOAD_ID, "0,")
        }


        fun setScratchCount(count: Int) {
            NewPreferencesUtils.getSharedPreferences().edit().putInt(SCRATCH_COUNT, count).apply()
        }

        fun getScratchCount(): Int {
            return NewPreferencesUtils.getInt(SCRATCH_COUNT, 0)
        }


        /**
         * In-memory copy of the task-list flag, exposed to Java as a static field; clearAll resets
         * it to false.
         */
        @JvmField
        var mTaskListRegAct = false

        @JvmStatic
        fun setTaskListRegAct(regAct: Boolean) {
            // Skips the write when the value already matches; the comparison goes through
            // getTaskListRegAct, which may load the stored value into the cache first.
            if (regAct == getTaskListRegAct())
                return
            mTaskListRegAct = regAct
            NewPreferencesUtils.putBoolean(TASK_LIST_REG_ACT, mTaskListRegAct)
        }

        @JvmStatic
        fun getTaskListRegAct(): Boolean {
            // Only a cached true is trusted; false is re-read from preferences on every call, so a
            // stored true is picked up and cached on the next read.
            if (mTaskListRegAct)
                return mTaskListRegAct
            mTaskListRegAct = NewPreferencesUtils.getBoolean(TASK_LIST_REG_ACT, false)
            return mTaskListRegAct
        }

        @JvmStatic
        fun getInviteFriendsInfo(uid: String?): String? {

            // A null or empty uid yields null without touching preferences.
            if (uid.isNullOrEmpty())
                return null

            // All users share one map under this key, keyed by uid.
            val map = NewPreferencesUtils.getMap<String, String>(TASK_INVITE_FRIENDS_NUM)

            return if (map == null) null else {
                map[uid] as String?
            }
        }

        @JvmStatic
        fun setInviteFriendsInfo(uid: String?, info: String?) {

            if (uid.isNullOrEmpty())
                return

            // Read-modify-write of the whole map; info may be null and is put into the map as it
            // is.
            var map = NewPreferencesUtils.getMap<String, String>(TASK_INVITE_FRIENDS_NUM)

            if (null == map) {
                map = mutableMapOf()
            }

            map[uid] = info

            NewPreferencesUtils.putMap(TASK_INVITE_FRIENDS_NUM, map)
        }

        @JvmStatic
        fun setSlotFeeTip(count: Int) {
            NewPreferencesUtils.putInt(SLOT_FEE_TIP, count)
        }

        @JvmStatic
        fun getSlotFeeTip(): Int {
            return NewPreferencesUtils.getInt(SLOT_FEE_TIP, 0)
        }

        @JvmStatic
        fun setSlotCloseDialogDate(date: String) {
            NewPreferencesUtils.putString(SLOT_CLOSE_DIALOG_DATE, date)
        }

        @JvmStatic
        fun getSlotCloseDialogDate(): String {
            return NewPreferencesUtils.getString(SLOT_CLOSE_DIALOG_DATE, "")
        }

        @JvmStatic
        fun setAppCou(cou: String) {
            NewPreferencesUtils.putString(COU, cou)
        }

        @JvmStatic
        fun getAppCou(): String {
            return NewPreferencesUtils.getString(COU, "")
        }

        @JvmStatic
        fun setLuckyAddCountByAd(isAdd: Boolean) {
            NewPreferencesUtils.putBoolean(LUCKY_ADD_COUNT_BY_AD, isAdd)
        }

        @JvmStatic
        fun getLuckyAddCountByAd(): Boolean {
            return NewPreferencesUtils.getBoolean(LUCKY_ADD_COUNT_BY_AD, false)
        }

        @JvmStatic
        fun isInputInviteCodeTaskShow(uid: String?): Boolean {
            // The key embeds the uid, so uid "42" reads "input_invite_code_task_show_42" and each
            // user has an independent flag; an empty uid reports false.
            if (!uid.isNullOrEmpty()) {
                return NewPreferencesUtils.getBoolean(
                    "${INPUT_INVITE_CODE_TASK_SHOW}_$uid", false
                )
            }
            return false
        }

        @JvmStatic
        fun setInputInviteCodeTaskShow(uid: String?) {
            if (!uid.isNullOrEmpty()) {
                NewPreferencesUtils.putBoolean(
                    "${INPUT_INVITE_CODE_TASK_SHOW}_$uid", true
                )
            }
        }

        @JvmStatic
        fun getActivityDialog(activityType: String?, act: String?): Boolean {
            // Returns true when either argument is empty; otherwise it is true only if act is one
            // of the stored entries for activityType.
            if (activityType.isNullOrEmpty() || act.isNullOrEmpty())
                return true

            val map = NewPreferencesUtils.getMap<String, String>(ACTIVITY_NOTICE_DIALOG)

            map?.let {
                val actStr = it[activityType] as String? ?: ""

                // For a stored "a;b", act "b" matches and returns true, while act "c" falls
                // through to false; a missing map or type also gives false.
                val arr = actStr.split(";")

                if (arr.isNotEmpty()) {

                    for (a in arr)
                        if (a == act)
                            return true
                }
            }

            return false
        }

        // Shown acts are kept per activity type as a ';'-separated list
        @JvmStatic
        fun reportActivityDialogShow(activityType: String?, act: String?) {
            if (activityType.isNullOrEmpty() || act.isNullOrEmpty())
                return

            val map = NewPreferencesUtils.getMap<String, String>(ACTIVITY_NOTICE_DIALOG) ?: mutableMapOf()

            val actStr = map[activityType] as String? ?: ""

            val arr = actStr.split(";")

            // Appends only unseen acts: "" plus "a" stores "a", then "b" stores "a;b", and
            // reporting "a" again writes nothing.
            if (!arr.contains(act)) {
                map[activityType] =
                    if (actStr.isEmpty()) act else "$actStr;$act"
                NewPreferencesUtils.putMap(ACTIVITY_NOTICE_DIALOG, map)
            }
        }

        @JvmStatic
        fun getMainGuideReport(): Boolean {
            return NewPreferencesUtils.getBoolean(MAIN_GUIDE_REPORT, false)
        }

        @JvmStatic
        fun setMainGuideReport() {
            // One-way flag; only clearAll removes it again.
            NewPreferencesUtils.putBoolean(MAIN_GUIDE_REPORT, true)
        }

        @JvmStatic
        fun getLastWithdrawTime(uid: String?): Long {
            // An empty uid returns 0; otherwise this reads the uid-suffixed key, the same one
            // setLastWithdrawTime writes.
            return if (!uid.isNullOrEmpty()) {
                NewPreferencesUtils.getLong(
                    "${LAST_WITHDRAW_TIME}_$uid"
                )
            } else {
                0
            }
        }

        @JvmStatic
        fun setLastWithdrawTime(uid: String?, time: Long?) {
            // Does nothing unless both uid and time are present.
            if (!uid.isNullOrEmpty() && null != time) {
                NewPreferencesUtils.putLong("${LAST_WITHDRAW_TIME}_$uid", time)
            }
        }

        fun getTreasurePoint(): Point? {
            // Stored as "x_y", so "120_340" becomes Point(120, 340); parts after the second are
            // ignored, and a missing or non-numeric part yields null.
            val strPoint = NewPreferencesUtils.getString(LAST_TREASURE_POINT)
            if (!strPoint.isNullOrEmpty()) {
                val arr = strPoint.split("_")
                val x = arr.getOrNull(0)?.toIntOrNull()
                val y = arr.getOrNull(1)?.toIntOrNull()
                if (null != x && null != y) {
                    return Point(x, y)
                }
            }
            return null
        }

        fun setTreasurePoint(point: Point?) {
            // A null point leaves the stored value unchanged.
            point?.run {
                NewPreferencesUtils.getSharedPreferences().edit()
                    .putString(
                        LAST_TREASURE_POINT, StringBuilder("").append(x)
                            .append("_").append(y).toString()
                    )
                    .apply()
            }
        }


        @JvmStatic
        fun setCurLoginUid(uid: String) {
            NewPreferencesUtils.putString(CUR_LOGIN_UID, uid)
        }

        @JvmStatic
        fun getCurLoginUid(): String {
            return NewPreferencesUtils.getString(CUR_LOGIN_UID, "")
        }

        @JvmStatic
        fun clearAll() {
            // Resets the listed entries; ORI_DID, APP_DOWNLOAD_ID, the slot keys, COU and
            // LUCKY_ADD_COUNT_BY_AD are left as they are.
            NewPreferencesUtils.remove(LOBBY_ONLINE_TIME)
            NewPreferencesUtils.remove(APP_UPDATE_NOTICE_TIME)
            NewPreferencesUtils.remove(FIRST_OPEN_APP)
            NewPreferencesUtils.remove(DID_LOGIN_ALLOW)
            NewPreferencesUtils.remove(TASK_INVITE_FRIENDS_NUM)
            NewPreferencesUtils.remove(MAIN_GUIDE_REPORT)
            NewPreferencesUtils.remove(LAST_WITHDRAW_TIME)

            NewPreferencesUtils.remove(INPUT_INVITE_CODE_TASK_SHOW)

            NewPreferencesUtils.remove(TASK_LIST_REG_ACT)
            // The cache must be cleared too, otherwise getTaskListRegAct would keep returning a
            // stale true.
            mTaskListRegAct = false

            NewPreferencesUtils.remove(LAST_TREASURE_POINT)
            NewPreferencesUtils.remove(CUR_LOGIN_UID)
            NewPreferencesUtils.remove(SCRATCH_COUNT)
            NewPreferencesUtils.remove(ACTIVITY_NOTICE_DIALOG)
        }
    }
}
