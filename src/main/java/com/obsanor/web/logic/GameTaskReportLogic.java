/*
 * Tracks the load state and play time of a web (JS) game and sends page shows, share clicks and
 * play time to the task services, but only when the game is marked as a task game. Call
 * setIsGameForTask before setModuleListAndGameItem, or the page-show report is skipped. Play time
 * runs from a start stamp set by onPageFinished or onResume until the next onPause or
 * webGamePlayTime. It counts only after progress reached 100 with no later error.
 */
package com.obsanor.web.logic;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.report.task.TaskGameReport;
import com.obsanor.task.common.appjoint.ISPGameTaskMgr;

public class GameTaskReportLogic {
    public String mFrom;
    public String mResourceId;
    public String mGameName;
    public long mEndWebLoadTime = 0;//js游戏结束加载时间
    public long mWebH5PlayTime = 0;//js游戏累计游玩时间
    public boolean isH5ProgressLoadEnd = false;
    public boolean isH5LoadErr = false;
    public boolean isFirstForWeb = true;//针对js onPageFinished频繁回调加入判断
    public boolean isGameFroTask = false;//是否为任务游戏

    /**
     * 重置js游戏加载状态与计时
     */
    public void init() {
        isH5ProgressLoadEnd = false;
        isH5LoadErr = false;
        // Reset to true so the next onPageFinished call records a new start time.
        isFirstForWeb = true;
        mEndWebLoadTime = 0;
        mWebH5PlayTime = 0;
    }

    public void setIsGameForTask() {
        isGameFroTask = true;
    }

    public void setModuleListAndGameItem(String from, String resourceId, String gameName) {
        mFrom = from;
        mResourceId = resourceId;
        mGameName = gameName;
        gamePageShow();
    }

    /**
     * js游戏界面进度变化
     * @param process 当前进度
     */
    public void setH5Progress(int process) {
        // Only a full load clears an earlier error flag; lower values leave both flags as they
        // are.
        if (process >= 100) {
            isH5ProgressLoadEnd = true;
            isH5LoadErr = false;
        }
    }

    /**
     * js游戏加载异常
     */
    public void setH5Error() {
        isH5LoadErr = true;
    }

    /**
     * js 游戏 onPageFinished
     */
    public void onPageFinished() {
        // Only the first finished callback after init starts the timer; later callbacks are
        // ignored so they do not move the start forward.
        if (isGameFroTask && isFirstForWeb) {
            isFirstForWeb = false;
            mEndWebLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * js游戏界面resume
     */
    public void onResume() {
        if (isGameFroTask) {
            // Restarts the interval on resume; onPause already added the time before the pause.
            mEndWebLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * js游戏onPause
     */
    public void onPause() {
        addPauseTime();
        // Zero stops counting, so another onPause or webGamePlayTime before a resume adds nothing.
        mEndWebLoadTime = 0;
    }

    private void addPauseTime() {
        // Example: a start of 10000 ms and a pause at 25000 ms add 15000 ms, and the start moves
        // to 25000 so that span is not counted twice.
        if (mEndWebLoadTime > 0 && checkWebLoadEndSuc()) {
            long now = System.currentTimeMillis();
            long t = now - mEndWebLoadTime;
            mWebH5PlayTime += t;
            mEndWebLoadTime = now;
        }
    }

    /**
     * js游戏销毁
     */
    public void destroy() {
        if (!isGameFroTask) return;
        ISPService.getService(ISPGameTaskMgr.class).reportGameForTaskTime();
    }

    /**
     * 判断js游戏加载完成
     */
    public boolean checkWebLoadEndSuc() {
        return isH5ProgressLoadEnd && !isH5LoadErr;
    }

    public void shareGameClick() {
        if (isGameFroTask) {
            TaskGameReport.shareClick(mFrom, mResourceId, mGameName);
        }
    }

    private void gamePageShow() {
        if (!isGameFroTask) return;
        TaskGameReport.gamePageShowForWebGame(mFrom, mResourceId, mGameName);
    }

    public void webGamePlayTime() {
        if (!isGameFroTask) return;
        // Adds the running span first, so the total handed to the task manager includes time since
        // the last resume.
        addPauseTime();
        ISPService.getService(ISPGameTaskMgr.class).setGameForTaskTime(mWebH5PlayTime);
    }
}
