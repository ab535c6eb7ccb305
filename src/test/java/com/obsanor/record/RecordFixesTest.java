/*
 * Seeds one cashout record for the user in the backend, opens the withdraw history through
 * ISPRecordMgr, and checks the amount text of the first row that has one.
 */
package com.obsanor.record;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.record.ui.RecordActivity;
import com.obsanor.task.common.appjoint.ISPRecordMgr;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Users;

/** The records module's jobs that stopped in the app. */
@RunWith(RobolectricTestRunner.class)
public class RecordFixesTest {

    @Test
    public void withdrawHistoryListsTheUsersCashouts() {
        GameCenterUser user = TestApp.user();
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        Map<String, Object> cashout = new HashMap<>();
        cashout.put("amount", 12.0);
        cashout.put("status", 1);
        // The record time is given in seconds, not milliseconds.
        cashout.put("utime", System.currentTimeMillis() / 1000);
        TestApp.backend().users.record(account, "cashout", cashout);

        RecordActivity record = TestApp.open(RecordActivity.class, from -> ISPService.getService(ISPRecordMgr.class).launchWithdrawRecordAct(from));

        RecyclerView list = record.findViewById(com.obsanor.record.R.id.contact_recycler_view);
        TestApp.await(() -> list.getChildCount() > 0 && text(list, com.obsanor.record.R.id.tv_content_info) != null);
        // An amount of 12.0 is shown without decimals, after the rupee sign.
        assertEquals("₹12", text(list, com.obsanor.record.R.id.tv_content_info));
    }

    /**
     * Returns the text of the first laid-out row that contains the view, or null while none does,
     * which lets await keep polling.
     */
    private static String text(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view.getText().toString();
            }
        }
        return null;
    }
}
