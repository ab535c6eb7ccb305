/*
 * Checks that a free spin in the slot screen, played after its video, raises the day's count of
 * free spins used. The task centre is opened first so that the slot's ad placement is loaded. The
 * slot screen is then built from the intent the slot service started.
 */
package com.obsanor.slot;

import android.widget.TextView;

import com.ixnobex.feature.ad.mediator.publish.ISPAdManager;
import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.slot.ui.slot.SlotActivity;
import com.obsanor.task.common.appjoint.ISPSlotMgr;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The slot module's jobs that stopped in the app. */
@RunWith(RobolectricTestRunner.class)
public class SlotFixesTest {

    @Test
    public void aFreeSpinPlaysAfterItsVideo() {
        TestApp.user();
        // The task centre, where the slot is entered, prepares its ads: the ad config comes then.
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        center.changeToTaskFrm();
        // The slot screen is entered only once the placement its free spin needs is available.
        TestApp.await(() -> ISPService.getService(ISPAdManager.class).havePlacement("slot_page_go_reward"));
        ISPService.getService(ISPSlotMgr.class).openSlotAct(center);
        // Built from the started intent so the slot screen gets whatever the service put into it.
        SlotActivity slot = Robolectric.buildActivity(SlotActivity.class,
                Shadows.shadowOf(center.getApplication()).getNextStartedActivity()).setup().get();

        TextView count = slot.findViewById(R.id.act_slot_free_count_tv);
        TextView free = slot.findViewById(R.id.act_slot_free_btn_tv);
        // Waits until the count and the Free label have loaded before reading the count.
        TestApp.await(() -> count.getText().toString().startsWith("Today: ") && "Free".equals(free.getText().toString()));
        String shown = count.getText().toString();
        // Reads the used count between the prefix and the slash, e.g. "Today: 1/5" gives 1.
        int used = Integer.parseInt(shown.substring("Today: ".length(), shown.indexOf('/')));
        slot.findViewById(R.id.act_slot_btn_fl).performClick();
        // The spin must raise the used count by exactly one, e.g. from "Today: 1/" to "Today: 2/".
        TestApp.await(() -> count.getText().toString().startsWith("Today: " + (used + 1) + "/"));
    }
}
