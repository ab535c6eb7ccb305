package com.telteto.obsanor.app.logic;

import com.obsanor.base.timer.TimerLoggerUtil;

/**
 * The main screen's mark in the start-up timing ("start_up"), between the welcome screen's and
 * the home page's.
 */
public class AppLoadDurLogic {
    private static final AppLoadDurLogic INSTANCE = new AppLoadDurLogic();

    public static AppLoadDurLogic getInstance() {
        return INSTANCE;
    }

    public void init() {
        TimerLoggerUtil.addSplit("start_up", "game_center_init");
    }
}
