/*
 * Two tests on rows of the task centre's game list. In the first, tapping the play-games row opens
 * the browser screen on its game URL, and reporting 90,000 ms of play through the game-task
 * service pays 50 coins. In the second, a launcher activity is registered for the package named in
 * the special-apk task's action; tapping the task then starts that activity and pays 100 coins.
 * Both read the score from the backend's user record and wait for it to rise, since the reward
 * arrives asynchronously.
 */
package com.obsanor.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.util.GsonUtils;
import com.obsanor.task.common.appjoint.ISPGameTaskMgr;
import com.obsanor.task.common.model.TaskItem;
import com.obsanor.task.logic.list.TaskListClickLogic;
import com.obsanor.task.model.SpecialApkData;
import com.obsanor.web.BrowserSimpleActivity;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import backend.Users;

/** Rows of the task centre's game list, on the task data of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskBackendJobsTest {

    @Test
    public void playGamesRowOpensItsGameAndPaysForTheTimePlayed() {
        // The task is looked up by its code in the loaded task data.
        TaskItem play = TestApp.task("gc_daily_play_game");
        Users.User user = TestApp.backend().users.byUid(TestApp.user().getUid());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskListClickLogic.getInstance().onClickInfo(play, activity);
        Intent next = TestApp.next();
        assertEquals(BrowserSimpleActivity.class.getName(), next.getComponent().getClassName());
        // The game's address is handed over as an intent extra for the browser screen.
        assertEquals("https://h5games.example/g2048/", next.getStringExtra(BrowserSimpleActivity.BUNDLE_KEY_URL));

        long before = user.score;
        ISPGameTaskMgr games = ISPService.getService(ISPGameTaskMgr.class);
        // The time is set first and reported next; the report sends what was set, here 90 seconds.
        games.setGameForTaskTime(90_000);
        games.reportGameForTaskTime();
        // The score rises asynchronously, so the test waits for any change before checking the
        // exact 50 coins.
        TestApp.await(() -> user.score > before);
        assertEquals(before + 50, user.score);
    }

    @Test
    public void specialApkTaskOpensTheInstalledGameAppAndPays() {
        TaskItem apk = TestApp.task("gc_special_browser_game");
        // The task's action is JSON that names the game's package.
        SpecialApkData data = GsonUtils.parseJsonObject(apk.action, SpecialApkData.class);
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(data.getPkg(), data.getPkg() + ".Main");
        // Without an activity carrying a MAIN and LAUNCHER filter, the package manager cannot
        // resolve a launch intent for the package, leaving the task nothing to open.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        Users.User user = TestApp.backend().users.byUid(TestApp.user().getUid());
        long before = user.score;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskListClickLogic.getInstance().onClickInfoForSpecialApk(activity, apk, data);
        // The started intent must point at the registered main activity of that package.
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        TestApp.await(() -> user.score > before);
        // Opening the installed game pays exactly 100 coins.
        assertEquals(before + 100, user.score);
    }
}
