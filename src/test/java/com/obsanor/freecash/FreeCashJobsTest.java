/*
 * Robolectric tests of the free cash feature, checked end to end against the test backend. The
 * activity config that ActCommonService fetches must carry a "pull_new" entry with its amounts.
 * The free cash page on the invite tab must show the user's progress and, after a refresh, pick up
 * a friend's invite recorded on the backend. The notice dialog shown when the main screen opens
 * must lead to that page. Each test waits on callback or view state with TestApp.await instead of
 * fixed delays, and TestApp.settle runs after every test.
 */
package com.obsanor.freecash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obsanor.activity.common.ActCommonMgrListener;
import com.obsanor.activity.common.ActCommonService;
import com.obsanor.activity.common.model.ActivityInfo;
import com.obsanor.freecash.ui.main.FreeCashFrm;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Users;

/** The activity config the app loads, and the free cash ("pull new") page on the invite tab. */
@RunWith(RobolectricTestRunner.class)
public class FreeCashJobsTest {

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void activityConfigNamesTheFreeCashActivityAndItsTarget() {
        TestApp.user();
        // A one-element array lets the anonymous listener store the list for the await lambda to
        // read, since a plain local would have to be effectively final.
        List<?>[] update = new List<?>[1];
        ActCommonMgrListener listener = new ActCommonMgrListener() {
            @Override
            public void onConfigUpdate(List<ActivityInfo> list) {
                update[0] = list;
            }
        };
        // The listener is added before loadConfig(true) so the update cannot arrive unobserved,
        // and it is removed right after the wait so it does not outlive the test.
        ActCommonService.INSTANCE.addListener(listener);
        ActCommonService.loadConfig(true);
        // Any delivered list ends the wait, even an empty one, because only null means no update
        // yet.
        TestApp.await(() -> update[0] != null);
        ActCommonService.INSTANCE.removeListener(listener);
        ActivityInfo freeCash = ActCommonService.INSTANCE.getConfig("pull_new");
        assertNotNull(freeCash);
        // The amounts are compared as formatted strings, so the activity total must read exactly
        // "10.00" and the user's own total exactly "8.00".
        assertEquals("10.00", freeCash.getTotal_amount());
        assertEquals("8.00", freeCash.getUser().getTotal_amount());
    }

    @Test
    public void freeCashPageShowsTheProgressAndTheFriendsWhoAddedToIt() {
        // TestApp.account() gives the backend's record for the user, so the invite below can be
        // recorded on that same account.
        Users.User me = TestApp.account();
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        center.changeToInviteFrm("free_cash");
        FreeCashFrm[] page = new FreeCashFrm[1];
        // The fragment manager is scanned again on each poll, and only a FreeCashFrm whose view
        // exists counts, so the wait ends once the page is attached and inflated.
        TestApp.await(() -> {
            for (Fragment f : center.getSupportFragmentManager().getFragments()) {
                if (f instanceof FreeCashFrm && f.getView() != null) {
                    page[0] = (FreeCashFrm) f;
                }
            }
            return page[0] != null;
        });
        View view = page[0].getView();
        TextView reward = view.findViewById(R.id.top_title_reward_tv);
        // The starting value 8.00 is confirmed first, so the later change to 8.50 can only come
        // from the refresh after the invite.
        TestApp.await(() -> "8.00".contentEquals(reward.getText()));

        Users.User friend = TestApp.backend().users.guest("free-cash-friend");
        Map<String, Object> invite = new HashMap<>();
        invite.put("uid", friend.uid);
        invite.put("cash", 1.0);
        invite.put("time", System.currentTimeMillis());
        // The invite carries cash 1.0 and goes only to the backend; the page learns of it only
        // when refresh_tv is tapped.
        TestApp.backend().users.record(me, "invite", invite);
        TestApp.tap(view.findViewById(R.id.refresh_tv));
        // After that single invite the shown reward moves from "8.00" to "8.50".
        TestApp.await(() -> "8.50".contentEquals(reward.getText()));
        RecyclerView list = TestApp.rows(view, R.id.record_list, 1);
        assertEquals(friend.nickname, ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void freeCashNoticeOpensTheFreeCashPage() {
        TestApp.user();
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        Dialog[] notice = new Dialog[1];
        // Each poll assigns the latest dialog before testing it, so a dialog without
        // notice_open_btn that happened to show first does not end the wait.
        TestApp.await(() -> (notice[0] = ShadowDialog.getLatestDialog()) != null && notice[0].isShowing()
                && notice[0].findViewById(R.id.notice_open_btn) != null);
        assertEquals("8.00", ((TextView) notice[0].findViewById(R.id.content_tv)).getText().toString());

        TestApp.tap(notice[0].findViewById(R.id.notice_open_btn));
        // The first tap reveals open_layout; only then does the tap on notice_btn_bg_iv switch the
        // main screen to the pager.
        TestApp.await(() -> notice[0].findViewById(R.id.open_layout).getVisibility() == View.VISIBLE);
        TestApp.tap(notice[0].findViewById(R.id.notice_btn_bg_iv));
        ViewPager pages = center.findViewById(com.obsanor.invite.R.id.view_pager);
        // The pager is looked up before the tap and may still be null, so the null check stays
        // inside the wait; item 1 is the free cash page.
        TestApp.await(() -> pages != null && pages.isShown() && pages.getCurrentItem() == 1);
        assertFalse(notice[0].isShowing());
    }
}
