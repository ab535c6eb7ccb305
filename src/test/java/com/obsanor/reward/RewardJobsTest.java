/*
 * Robolectric tests that tap a reward button on the test screen and drive the reward dialog it
 * shows through its animation on the main looper. Both tests go through tapAndPlay. It waits for
 * the animation drawable, steps the looper until the dialog's button turns visible, checks the
 * amount drawn into the animation, then taps the button and checks that the dialog closed. The
 * token test also checks that closing it brings up a second dialog, which hides itself within two
 * seconds of looper time.
 */
package com.obsanor.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.pay.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The reward dialogs: the amount drawn on the animation, its button, and what the button starts. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

    @Test
    public void rewardDialogOfTheTestScreenShowsItsCoinsAndItsButtonGoesOn() {
        // tapAndPlay hands back the reward dialog already dismissed, so it can be compared with
        // whatever is shown after it.
        Dialog reward = tapAndPlay(com.telteto.obsanor.app.R.id.act_test_reward_token_btn, "+100");
        // Runs what the button's click posted to the main looper; the follow-up dialog appears
        // only after this.
        ShadowLooper.idleMainLooper();
        Dialog anim = ShadowDialog.getLatestDialog();
        // The dismissed dialog would still be the latest one if nothing new had been shown, so
        // this proves a second dialog opened.
        assertNotSame(reward, anim);
        assertTrue(anim.isShowing());
        // Advances two seconds of looper time; the follow-up dialog has to close itself within
        // that span.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(anim.isShowing());
    }

    @Test
    public void treasureBoxOfTheTestScreenShowsItsCoinsAndCloses() {
        // The returned dialog goes unused here: for the box, only the shared checks in tapAndPlay
        // apply.
        tapAndPlay(com.telteto.obsanor.app.R.id.act_test_box_btn, "+100");
    }

    /**
     * Taps the test screen's button, plays the dialog's animation until its button shows (frame 30
     * or 26), checks the amount drawn on it, and taps the button, which closes the dialog.
     */
    private static Dialog tapAndPlay(int testButton, String amount) {
        TestApp.user();
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(testButton).performClick();
        // The click shows the dialog at once, so the latest dialog right after it is the reward
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView svg = dialog.findViewById(R.id.reward_svg);
        View button = dialog.findViewById(R.id.reward_svg_fl_btn);
        // The visibility checks only mean something once the animation drawable is attached.
        TestApp.await(() -> svg.getDrawable() != null);
        assertEquals(View.INVISIBLE, button.getVisibility());
        // At most 100 steps of 50 ms, so up to five seconds of looper time; it stops as soon as
        // the button shows.
        for (int i = 0; i < 100 && button.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Fails here if five seconds of animation never revealed the button.
        assertEquals(View.VISIBLE, button.getVisibility());
        // The amount is matched as a substring of the texts drawn into the animation, e.g. "+100".
        assertTrue(TestApp.drawnTexts(svg).contains(amount));

        button.performClick();
        // The button's tap alone must dismiss the dialog, with no further looper steps.
        assertFalse(dialog.isShowing());
        return dialog;
    }
}
