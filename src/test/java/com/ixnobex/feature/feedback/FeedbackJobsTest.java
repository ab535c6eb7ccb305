/*
 * Opens the FAQ from the game center with no remote question list. It checks that FAQActivity
 * shows four bundled questions. It then checks that tapping one narrows the list to that question
 * and shows its answer.
 */
package com.ixnobex.feature.feedback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnobex.feature.feedback.activity.FAQActivity;
import com.ixnobex.feature.feedback.publish.FeedbackManager;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Help and feedback: the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    @Test
    public void faqWithNoRemoteListShowsTheBundledQuestionsAndAnAnswer() {
        TestApp.user();
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        FeedbackManager.INSTANCE.openFaq(center, "test");
        // openFaq only starts an activity; the captured intent is used to build FAQActivity.
        Intent faq = Shadows.shadowOf(center).getNextStartedActivity();
        FAQActivity page = Robolectric.buildActivity(FAQActivity.class, faq).setup().get();
        LinearLayout questions = page.findViewById(R.id.llQuestions);
        assertEquals(4, questions.getChildCount());
        assertEquals("How do I earn coins?", ((TextView) questions.getChildAt(0).findViewById(R.id.tvTitle)).getText());

        questions.getChildAt(0).performClick();
        // After the tap the list holds one child, the chosen question, whose content view carries
        // the answer text.
        assertEquals(1, questions.getChildCount());
        TextView answer = questions.getChildAt(0).findViewById(R.id.tvContent);
        assertEquals(true, answer.getText().toString().startsWith("Check in every day"));
    }
}
