/*
 * Tests how the game tab and ISPGameTaskMgr open H5 games in BrowserSimpleActivity. A row of the
 * tab list opens its game's URL with the game's name. A play-game task opens the game whose
 * resource id it names, and an id the lobby does not know starts nothing. Every test builds
 * GameCenterActivity through openMainScreen, which keeps the controller so the @After method can
 * pause, stop and destroy the screen.
 */
package com.obsanor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.util.ClickUtil;
import com.obsanor.task.common.appjoint.ISPGameTaskMgr;
import com.obsanor.task.common.model.TaskItem;
import com.obsanor.web.BrowserSimpleActivity;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game module's job: an H5 game opened from the game tab or for a task. */
@RunWith(RobolectricTestRunner.class)
public class GameTaskJobsTest {
    /**
     * Set only by openMainScreen; closeScreen dereferences it, so every test in this class has to
     * open the screen through that method.
     */
    private ActivityController<GameCenterActivity> screen;

    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    private GameCenterActivity openMainScreen() {
        // The user is set up before the activity is built, so the screen starts with a user in
        // place.
        TestApp.user();
        screen = Robolectric.buildActivity(GameCenterActivity.class).setup();
        return screen.get();
    }


    /**
     * Builds a task whose action is JSON naming the game, for example "snake" gives
     * {"resourceId":"snake"}; task_id and act are fixed.
     */
    private static TaskItem playGameTask(String appId) {
        TaskItem task = new TaskItem();
        task.task_id = "1011";
        task.act = "gc_daily_play_game";
        task.action = "{\"resourceId\":\"" + appId + "\"}";
        return task;
    }

    /** A row of the main screen's game tab opens the game's page, full screen, with its name. */
    @Test
    public void gameTabRowOpensTheGame() {
        GameCenterActivity center = openMainScreen();
        center.changeToCenterFrm("game");
        RecyclerView[] list = new RecyclerView[1];
        TestApp.await(() -> (list[0] = center.findViewById(com.obsanor.main.R.id.game_list_rv)) != null
                && list[0].getChildCount() > 0);
        // Resetting ClickUtil's last click time to zero keeps the row's click from being dropped
        // as a repeat of an earlier tap.
        ClickUtil.Companion.setSLastClickTime(0L);
        list[0].getChildAt(0).performClick();
        Intent game = TestApp.next();
        assertEquals(BrowserSimpleActivity.class.getName(), game.getComponent().getClassName());
        // The first row of the tab's list is the 2048 game, opened by URL and shown under that
        // name.
        assertEquals("https://h5games.example/g2048/", game.getStringExtra(BrowserSimpleActivity.BUNDLE_KEY_URL));
        assertEquals("2048", game.getStringExtra(BrowserSimpleActivity.GAME_NAME));
    }

    /** A play-game task asks the lobby for its game and opens it; a game the lobby doesn't know opens nothing. */
    @Test
    public void playGameTaskOpensTheLobbysGameAndNoneForAnUnknownOne() {
        GameCenterActivity center = openMainScreen();
        ISPGameTaskMgr games = ISPService.getService(ISPGameTaskMgr.class);
        games.onClickPlayGame(center, playGameTask("snake"), "main_entry");
        Intent game = TestApp.next();
        assertEquals("https://h5games.example/snake/", game.getStringExtra(BrowserSimpleActivity.BUNDLE_KEY_URL));
        assertEquals("snake", game.getStringExtra(BrowserSimpleActivity.GAME_RESOURCE_ID));

        // The unknown id is tried before "memory": had it started anything, TestApp.next would
        // return that intent and the memory URL check would fail.
        games.onClickPlayGame(center, playGameTask("no-such-game"), "main_entry");
        games.onClickPlayGame(center, playGameTask("memory"), "main_entry");
        assertEquals("https://h5games.example/memory/", TestApp.next().getStringExtra(BrowserSimpleActivity.BUNDLE_KEY_URL));
        // No further start is left on the application once memory's intent has been taken.
        assertNull(shadowOf(center.getApplication()).getNextStartedActivity());
    }
}
