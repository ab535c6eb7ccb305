/*
 * Exercises the home tab under Robolectric: header balances, a config-driven sub-entry, quiz
 * categories, limited mode, hearts and the H5 game list. Each screen is built through a controller
 * kept in opened, so close can settle pending work and then destroy every screen after each test.
 * Tests set or read the backend's user record and compare it with what the views show. call
 * invokes the quiz APIs directly through runBlocking, so a test can use up hearts or challenges
 * before the UI reads them.
 */
package com.obsanor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixnobex.feature.network.publish.response.ResponseEntry;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.config.GameConfig;
import com.obsanor.main.retrofit.GameRequestHelper;
import com.obsanor.main.retrofit.api.LimitedModeApi;
import com.obsanor.main.retrofit.api.TopicApi;
import com.obsanor.main.ui.game.GameActivity;
import com.obsanor.main.ui.limited.LimitedModeActivity;
import com.obsanor.main.ui.main.MainFrm;
import com.obsanor.task.common.appjoint.ISPMainGameMgr;
import com.robinhood.ticker.TickerView;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;
import com.obsanor.main.repository.H5GameRepository;
import com.obsanor.main.repository.UserInfoRepository;
import com.obsanor.main.model.H5GameList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import backend.Users;

/** The home tab: header, sub-entries, quiz categories, limited mode, hearts and the H5 games. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Holds the controllers of the screens a test builds, in build order, so close can tear each
     * one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private GameCenterActivity center() {
        ActivityController<GameCenterActivity> center = Robolectric.buildActivity(GameCenterActivity.class).setup();
        opened.add(center);
        return center.get();
    }

    /** The user leaves: the screens close, and the repositories they started release. */
    @After
    public void close() {
        // Settling runs before the teardown loop, so pending work still finds its screens alive.
        TestApp.settle();
        for (ActivityController<?> screen : opened) {
            // Pause, stop and destroy follow the lifecycle order Android expects.
            screen.pause().stop().destroy();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The quiz tab (the first tab or the second, by the user's bucket) and its categories, once listed. */
    private static RecyclerView categories(GameCenterActivity center) {
        center.changeToCenterFrm("quiz");
        // Two rows are awaited because the tests read children 0 and 1.
        return TestApp.rows(center.getWindow().getDecorView(), R.id.topic_list_rv, 2);
    }

    /** Runs one of the quiz APIs' calls as the app's repositories do. */
    private static <T> Object call(Class<T> type, BiFunction<T, Continuation<Object>, Object> call) {
        T api = GameRequestHelper.INSTANCE.createRequest(type);
        try {
            // The continuation that runBlocking supplies is passed as the suspend method's last
            // argument, which is how Java calls a Kotlin suspend function. runBlocking then blocks
            // this thread until the call returns.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.apply(api, (Continuation<Object>) cont));
        } catch (InterruptedException e) {
            // runBlocking declares InterruptedException; rethrowing it unchecked lets the call
            // sites use call inside lambdas and loop conditions.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void homeShowsTheUsersCashAndCoins() {
        GameCenterUser user = TestApp.user();
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        // Values are written before the screen is built, so its first fetch already sees them.
        account.score = 1234;
        account.money = 5.5;
        GameCenterActivity center = center();
        TickerView coins = center.findViewById(R.id.main_top_token_tv);
        TickerView cash = center.findViewById(R.id.main_top_money_tv);
        // The coin ticker fills in after the fetch, so it is polled; contains allows other text
        // around the number.
        TestApp.await(() -> coins.getText().contains("1234"));
        // The money value 5.5 must be shown with two decimals, as "5.50".
        assertEquals("5.50", cash.getText());
    }

    @Test
    public void subEntryFromTheConfigOpensTheInviteTab() {
        TestApp.user();
        JsonObject quizMain = new JsonObject();
        // utime is in seconds: milliseconds divided by 1000.
        quizMain.addProperty("utime", System.currentTimeMillis() / 1000);
        // sub_entry holds a JSON array encoded as a string, with one enabled tab entry whose
        // action is invite.
        quizMain.addProperty("sub_entry", "[{\"type\":\"tab\",\"action\":\"invite\",\"enable\":1,\"title\":\"Invite now\"}]");
        JsonObject appUi = new JsonObject();
        appUi.addProperty("utime", System.currentTimeMillis() / 1000);
        appUi.add("quiz_main", quizMain);
        // The write synchronises on the config object, like any other code that locks it.
        synchronized (TestApp.backend().config) {
            TestApp.backend().config.sections.add("app_ui", appUi);
        }
        // fetchUpdate pulls the new section. The wait below holds until GameConfig exposes the
        // sub-entry, so the screen built next renders it.
        RemoteConfig.INSTANCE.fetchUpdate();
        TestApp.await(() -> !GameConfig.Companion.getMainSubEntry().isEmpty());

        GameCenterActivity center = center();
        TestApp.await(() -> "Invite now".equals(text(center.getWindow().getDecorView(), R.id.item1_text_tv)));
        TestApp.tap(center.findViewById(R.id.item1_text_tv));
        TestApp.await(() -> {
            Fragment invite = center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE);
            return invite != null && invite.isVisible();
        });
        // Switching tabs hides the home fragment rather than removing it.
        assertTrue(center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME).isHidden());
    }

    @Test
    public void quizCategoriesListAndTheLimitedOneOpensLimitedMode() {
        TestApp.user();
        RecyclerView list = categories(center());
        // The limited entry is listed first, ahead of the regular categories.
        assertEquals("Limited time", text(list.getChildAt(0), R.id.name_tv));
        assertEquals("World capitals", text(list.getChildAt(1), R.id.name_tv));
        TestApp.tap(list.getChildAt(0));
        assertEquals(LimitedModeActivity.class.getName(), TestApp.next().getComponent().getClassName());
    }

    private LimitedModeActivity limitedMode() {
        ActivityController<LimitedModeActivity> screen = Robolectric.buildActivity(LimitedModeActivity.class).setup();
        opened.add(screen);
        return screen.get();
    }

    /**
     * Limited mode: the day's challenges, one played until its minute runs out and settled for its
     * right answers; once all are used the screen says so.
     */
    @Test
    public void limitedModePlaysAChallengeToItsSettlementUntilTheDaysAreUsed() {
        GameCenterUser user = TestApp.user();
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        long before = account.score;
        LimitedModeActivity limited = limitedMode();
        View screen = limited.getWindow().getDecorView();
        // The button text is the format string filled with the remaining and total challenge
        // counts, here 3 of 3.
        TestApp.await(() -> limited.getString(R.string.limited_mode_start_challenge, "3", "3").equals(text(screen, R.id.start_btn)));
        TestApp.tap(limited.findViewById(R.id.start_btn));
        Intent started = TestApp.next();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric records the started intent without launching it, so the test builds
        // GameActivity from that intent itself.
        ActivityController<GameActivity> round = Robolectric.buildActivity(GameActivity.class, started).setup();
        opened.add(round);
        View game = round.get().getWindow().getDecorView();
        TestApp.await(() -> {
            RecyclerView options = game.findViewById(R.id.topic_option_rv);
            return options != null && options.isShown() && options.findViewHolderForAdapterPosition(0) != null;
        });
        String first = text(game, R.id.topic_type0_title_tv);
        ((RecyclerView) game.findViewById(R.id.topic_option_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Answering option 0 moves to the next question, which shows as a change in the title
        // text.
        TestApp.await(() -> game.findViewById(R.id.topic_type0_title_tv) != null && !first.equals(text(game, R.id.topic_type0_title_tv)));
        // Advancing the main looper 70 seconds passes the challenge's minute and ends the round.
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        TestApp.await(() -> game.findViewById(R.id.topic_result_right_tv) != null
                && !text(game, R.id.topic_result_right_tv).isEmpty() && text(game, R.id.coin_text_tv).startsWith("+"));
        int right = Integer.parseInt(text(game, R.id.topic_result_right_tv));
        // One question was answered, so right plus wrong must equal 1.
        assertEquals(1, right + Integer.parseInt(text(game, R.id.topic_result_wrong_tv)));
        // Each right answer pays 5 coins: right = 1 gives "+5" and right = 0 gives "+0". The
        // account must gain the same amount.
        assertEquals("+" + 5 * right, text(game, R.id.coin_text_tv));
        assertEquals(before + 5 * right, account.score);

        // Two more starts through the API use up the rest of the day's three challenges.
        for (int i = 0; i < 2; i++) {
            assertTrue(((ResponseEntry<?>) call(LimitedModeApi.class, (api, cont) -> api.singleStart(user.getUid(), "89", cont))).isSuccess());
        }
        LimitedModeActivity again = limitedMode();
        View none = again.getWindow().getDecorView();
        // A fresh screen reads the new count, 0 of 3.
        TestApp.await(() -> again.getString(R.string.limited_mode_start_challenge, "0", "3").equals(text(none, R.id.start_btn)));
        TestApp.tap(again.findViewById(R.id.start_btn));
        assertEquals(again.getString(R.string.limited_mode_dialog_not_enough),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));
    }

    /** Plays rounds through the quiz API until the stand-in refuses one for want of hearts. */
    private static void useAllHearts(String uid) {
        // Keeps requesting rounds while each request succeeds, up to 30 attempts, and stops at the
        // first refusal.
        for (int i = 0; i < 30 && ((ResponseEntry<?>) call(TopicApi.class, (api, cont) -> api.getTopicInfo(uid, "capitals", 5, "", "89", cont))).isSuccess(); i++) {
            // If 30 requests in a row succeed, the test fails, so hearts must run out first.
            assertTrue(i < 29);
        }
    }

    /** Hearts: none left offers an ad for one, until the day's limit of such hearts. */
    @Test
    public void watchingAnAdAddsAHeartUntilTheDayLimit() {
        GameCenterUser user = TestApp.user();
        useAllHearts(user.getUid());
        GameCenterActivity center = center();
        RecyclerView list = categories(center);
        View quiz = center.getWindow().getDecorView();
        // the layout's own text is "0" too: wait for the hearts the app fetched
        TestApp.await(() -> UserInfoRepository.INSTANCE.getTopicUserInfo() != null
                && "0".equals(UserInfoRepository.INSTANCE.getTopicUserInfo().getHeartNum()) && "0".equals(text(quiz, R.id.heart_num_tv)));
        // Row 1 is a regular category; tapping it with no hearts opens the empty-hearts dialog.
        TestApp.tap(list.getChildAt(1));
        Dialog empty = ShadowDialog.getLatestDialog();
        // Submitting that dialog takes the ad path, after which the count must read 1.
        TestApp.tap(empty.findViewById(R.id.submit_layout));
        TestApp.await(() -> "1".equals(text(quiz, R.id.heart_num_tv)));

        // Adds hearts through the API until one is refused, allowing at most 9 successes before
        // the test fails.
        for (int i = 0; i < 10 && ((ResponseEntry<?>) call(TopicApi.class, (api, cont) -> api.addHeart(user.getUid(), "89", cont))).isSuccess(); i++) {
            assertTrue(i < 9);
        }
        useAllHearts(user.getUid());
        ((MainFrm) center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME)).loadData();
        TestApp.await(() -> "0".equals(text(quiz, R.id.heart_num_tv)));
        // Once the day's limit is reached, the add-heart button is no longer shown.
        assertFalse(quiz.findViewById(R.id.add_heart_iv).isShown());
        TestApp.tap(list.getChildAt(1));
        assertEquals(center.getString(R.string.dialog_limit_title),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void gameTabListsTheGamesAndATapOpensOne() {
        TestApp.user();
        GameCenterActivity center = center();
        center.changeToCenterFrm("game");
        // Four rows are awaited, and tapping the first must start a screen whose extras carry that
        // game's URL.
        RecyclerView games = TestApp.rows(center.getWindow().getDecorView(), R.id.game_list_rv, 4);
        TestApp.tap(games.getChildAt(0));
        Intent web = TestApp.next();
        assertTrue(web.getExtras().toString().contains("https://h5games.example/g2048/"));
    }

    @Test
    public void refreshingTheTabGameListReloadsItForItsObservers() {
        TestApp.user();
        H5GameList[] got = new H5GameList[1];
        H5GameRepository.GameListObserver observer = new H5GameRepository.GameListObserver() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(H5GameList data) {
                // Keeps the list from the latest success; onFail records nothing, so got stays
                // null.
                got[0] = data;
            }
        };
        H5GameRepository.INSTANCE.registerGameListObserver(observer);
        ISPService.getService(ISPMainGameMgr.class).refreshTabGameList();
        TestApp.await(() -> got[0] != null);
        // Unregistering before the assertion keeps this observer from staying registered in the
        // repository after the test.
        H5GameRepository.INSTANCE.unregisterGameListObserver(observer);
        // The refreshed list must hold the same four games that the game tab lists.
        assertEquals(4, got[0].getList().size());
    }
}
