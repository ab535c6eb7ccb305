package com.obsanor.adlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obsanor.task.common.model.TaskItem;
import com.obsanor.task.logic.task.WatchAdTaskLogic;
import com.telteto.obsanor.app.TestApp;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Users;

/** Ads through the networks the stand-in's mediation config names, not only the first one. */
@RunWith(RobolectricTestRunner.class)
public class AdBackendJobsTest {

    @Test
    public void watchVideoTaskPaysAfterAUnityAd() {
        TaskItem watch = TestApp.task("gc_daily_watch_video");
        Users.User user = TestApp.backend().users.byUid(TestApp.user().getUid());
        Robolectric.buildActivity(Activity.class).setup();
        // The first tap finds no ad ready and loads one; the config puts this placement on Unity.
        WatchAdTaskLogic.INSTANCE.showAd(watch);
        TestApp.await(() -> AdLogic.getInstance().isAdReady("task_page_watch_reward"));
        assertTrue(UnityAds.isReady("task_page_watch_reward"));

        long before = user.score;
        WatchAdTaskLogic.INSTANCE.showAd(watch);
        TestApp.await(() -> user.score > before);
        assertEquals(before + 30, user.score);
    }
}
