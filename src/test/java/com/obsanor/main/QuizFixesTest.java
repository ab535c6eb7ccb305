/*
 * Drives the quiz module end to end under Robolectric. startRound opens the game center, switches
 * it to the quiz page, waits for the hearts count, clicks the "World capitals" row, and builds
 * GameActivity from the intent that click started. It returns only once GameRepository holds a
 * topic list that is a different object from before. One test answers every topic at its answer's
 * position and checks both the coin label and the account score in the backend. The other leaves
 * three questions unanswered and moves the main looper past each timer.
 */
package com.obsanor.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.base.model.GameCenterUser;
import com.obsanor.main.model.Topic;
import com.obsanor.main.repository.GameRepository;
import com.obsanor.main.ui.game.GameActivity;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Users;

/** The quiz module's jobs that stopped in the app. */
@RunWith(RobolectricTestRunner.class)
public class QuizFixesTest {

    @Test
    public void aNormalRoundAnsweredRightPaysItsCoins() {
        GameCenterUser user = TestApp.user();
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        // The score is read before the round, so the final assertion checks the increase rather
        // than an absolute balance.
        long before = account.score;

        GameActivity game = startRound();
        List<Topic> topics = GameRepository.INSTANCE.getTopicInfo();
        for (Topic topic : topics) {
            // The answer is one-based text and adapter positions are zero-based: "3" becomes
            // position 2.
            int right = Integer.parseInt(topic.getAnswer()) - 1;
            // Waiting until the title shows this topic keeps the click from landing on the
            // previous question's options.
            TestApp.await(() -> shows(game, topic));
            RecyclerView options = game.findViewById(R.id.topic_option_rv);
            // The row at that position has no view holder until it is laid out, so the list
            // scrolls there and then waits for a non-null holder.
            options.scrollToPosition(right);
            TestApp.await(() -> options.findViewHolderForAdapterPosition(right) != null);
            options.findViewHolderForAdapterPosition(right).itemView.performClick();
        }

        TestApp.await(() -> {
            TextView coins = game.findViewById(R.id.coin_text_tv);
            // At least two characters means the label holds more than a lone sign, for example
            // "+50".
            return coins != null && coins.getVisibility() == View.VISIBLE && coins.getText().length() > 1;
        });
        // Each right answer pays ten coins: five topics give 50, so the label must read "+50" and
        // the score must rise by 50.
        int paid = 10 * topics.size();
        assertEquals("+" + paid, ((TextView) game.findViewById(R.id.coin_text_tv)).getText().toString());
        assertEquals(before + paid, account.score);
    }

    /** A question left unanswered times out and the round goes on to the next, each time. */
    @Test
    public void unansweredQuestionsTimeOutOneAfterAnother() {
        TestApp.user();
        GameActivity game = startRound();
        List<Topic> topics = GameRepository.INSTANCE.getTopicInfo();
        for (int i = 0; i < 3; i++) {
            Topic topic = topics.get(i);
            TestApp.await(() -> shows(game, topic));
            // Sixteen seconds of main-looper time per question lets the timer expire before the
            // next title is awaited. The topic list must hold at least three entries.
            ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        }
    }

    /** Opens "World capitals" from the quiz page and waits for the round's questions. */
    private static GameActivity startRound() {
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        center.changeToCenterFrm("quiz");
        RecyclerView categories = center.findViewById(R.id.topic_list_rv);
        TestApp.await(() -> row(categories, "World capitals") != null);
        // A category opens a round only once the quiz page shows the user's hearts.
        TextView hearts = center.findViewById(R.id.heart_num_tv);
        TestApp.await(() -> hearts.getText().length() > 0 && !"0".contentEquals(hearts.getText()));
        // The old list reference lets the wait below require a new list object, not one left over
        // from an earlier round.
        List<Topic> earlier = GameRepository.INSTANCE.getTopicInfo();
        row(categories, "World capitals").performClick();
        // Robolectric records started activities without running them, so the intent is popped
        // here and the GameActivity is built from it.
        Intent started = Shadows.shadowOf(center.getApplication()).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        // The != is an identity comparison: it waits until the repository has replaced its list,
        // even if the contents match.
        TestApp.await(() -> GameRepository.INSTANCE.getTopicInfo() != null && GameRepository.INSTANCE.getTopicInfo() != earlier);
        return game;
    }

    private static boolean shows(GameActivity game, Topic topic) {
        TextView title = game.findViewById(R.id.topic_type0_title_tv);
        return title != null && topic.getQuestion().contentEquals(title.getText());
    }

    /**
     * Only rows currently laid out as children are scanned. A null result lets await keep polling
     * until the row is bound.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.name_tv);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
