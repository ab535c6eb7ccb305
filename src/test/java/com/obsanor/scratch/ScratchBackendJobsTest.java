/*
 * Opens the scratch-card list as a user and checks the day's batch loaded from the backend: six
 * cards, no tap-to-refresh prompt, and a first card whose quota reads as coins or as cash.
 */
package com.obsanor.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.scratch.ui.list.ScratchListAct;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scratch-card list on the stand-in's cards of the day. */
@RunWith(RobolectricTestRunner.class)
public class ScratchBackendJobsTest {

    @Test
    public void listShowsTheWholeBatchOfTheDay() {
        TestApp.user();
        ScratchListAct list = Robolectric.buildActivity(ScratchListAct.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.act_scratch_list_rv);
        // The list fills asynchronously, so the test waits for a non-empty adapter before
        // counting.
        TestApp.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        assertEquals(6, cards.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.tap_to_refresh_ll).getVisibility());
        // The activity's views are not laid out here, so the list is measured and laid out by hand
        // (1080 by 4000) so that child 0 exists as a bound row.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 4000);
        String quota = ((TextView) cards.getChildAt(0).findViewById(R.id.item_scratch_card_quota)).getText().toString();
        // The actual quota is the failure message; either format is accepted.
        assertTrue(quota, quota.equals("+200") || quota.equals("+1.00"));
    }
}
