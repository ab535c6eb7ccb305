/*
 * Checks that an H5 game from the game tab opens in the browser through ISPGameTaskMgr, and that
 * the time reported for it pays coins on the test backend. An H5GameRepository observer keeps the
 * first game list it receives and the most recent one. The test plays the first game past its
 * target, then plays it again, and after each report compares the user's backend score and the
 * game's act count in the latest list. The second play must raise the count but leave the score as
 * it was.
 */
package com.obsanor.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.main.model.H5GameInfo;
import com.obsanor.main.model.H5GameList;
import com.obsanor.main.repository.H5GameRepository;
import com.obsanor.task.common.appjoint.ISPGameTaskMgr;
import com.obsanor.web.BrowserSimpleActivity;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.Users;

/** H5 games of the game tab: the time played is reported and rewarded on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameBackendJobsTest {

    @Test
    public void tabGamePlayedLongEnoughPaysItsCoins() {
        Users.User user = TestApp.backend().users.byUid(TestApp.user().getUid());
        // first holds the game picked at the start, while latest is overwritten on every list
        // reload so the later waits see fresh act counts.
        H5GameInfo[] first = new H5GameInfo[1];
        H5GameInfo[] latest = new H5GameInfo[1];
        H5GameRepository.GameListObserver observer = new H5GameRepository.GameListObserver() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(H5GameList data) {
                latest[0] = data.getList().get(0);
                if (first[0] == null) {
                    first[0] = latest[0];
                }
            }
        };
        H5GameRepository.INSTANCE.registerGameListObserver(observer);
        H5GameRepository.INSTANCE.loadGameList();
        TestApp.await(() -> first[0] != null);
        H5GameInfo game = first[0];

        // A card's tap, as the tab's adapter makes it: the game opens in the browser.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same manager instance opens the game and later takes the time played and the report.
        ISPGameTaskMgr games = ISPService.getService(ISPGameTaskMgr.class);
        games.onClickTabGame(activity, game.getAct(), game.getTask_id(), game.getName(), game.getGame_url(), "main_tab_game");
        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserSimpleActivity.class.getName(), browser.getComponent().getClassName());

        // The browser hands over the time played, then reports it as it closes.
        long before = user.score;
        // Time is handed over in milliseconds as target plus 5 seconds, so a target of "60" gives
        // 65000 ms, and the act count later expected is "65".
        games.setGameForTaskTime((Integer.parseInt(game.getTarget()) + 5) * 1000L);
        games.reportGameForTaskTime();
        TestApp.await(() -> user.score > before);
        // Exactly 30 coins are added, and the newest history entry is named after the game.
        assertEquals(before + 30, user.score);
        assertEquals("Play " + game.getName(), user.history.get(0).get("name"));

        // The count check waits for the repository to deliver a reloaded list to the observer.
        TestApp.await(() -> String.valueOf(Integer.parseInt(game.getTarget()) + 5).equals(latest[0].getAct_count()));

        // Played again the same day: the time counts (the tab's list shows it), no more coins.
        games.onClickTabGame(activity, game.getAct(), game.getTask_id(), game.getName(), game.getGame_url(), "main_tab_game");
        games.setGameForTaskTime(20_000);
        games.reportGameForTaskTime();
        // A second report of 20000 ms adds 20 to the count, so a target of 60 makes 85.
        int played = Integer.parseInt(game.getTarget()) + 5 + 20;
        TestApp.await(() -> String.valueOf(played).equals(latest[0].getAct_count()));
        // The score still equals before + 30, so the repeat play paid nothing.
        assertEquals(before + 30, user.score);
        H5GameRepository.INSTANCE.unregisterGameListObserver(observer);
    }
}
