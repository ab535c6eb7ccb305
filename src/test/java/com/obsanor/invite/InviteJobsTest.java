/*
 * Robolectric tests of the invite tab, reached from GameCenterActivity's bottom menu, and of the
 * screens it opens: the wallet and its two pager tabs, the user's own code with friend count and
 * earnings, binding a friend's code in InviteCodeActivity, the history and ranking lists, and the
 * guide's web search. Backend state is arranged directly on Users.User records before a screen is
 * built: account() clears invited_by, and invitedBy records an invite and adds its cash. Each
 * check then awaits the text the screen loads, and TestApp.settle runs after every test.
 */
package com.obsanor.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.invite.ui.code.InviteCodeActivity;
import com.obsanor.invite.ui.guide.GuideActivity;
import com.obsanor.invite.ui.history.InviteHistoryActivity;
import com.obsanor.invite.ui.rank.InviteRankActivity;
import com.obsanor.task.common.appjoint.ISPInviteMgr;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.robinhood.ticker.TickerView;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Users;

/** The invite tab and its screens: own code and earnings, entering a friend's code, history, ranking, guide. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

    @After
    public void settle() {
        TestApp.settle();
    }

    /** The user's account on the stand-in, with no invites yet and no code entered. */
    private static Users.User account() {
        Users.User account = TestApp.account();
        // Clearing invited_by lets the code-entry tests assert that a code gets bound, or that it
        // stays null.
        account.invited_by = null;
        return account;
    }

    /** A friend enters the user's code, as the backend records it. */
    private static Users.User invitedBy(Users.User inviter) {
        // The friend's guest id is derived from the inviter's uid, e.g. "friend-of-" followed by
        // that uid.
        Users.User friend = TestApp.backend().users.guest("friend-of-" + inviter.uid);
        Map<String, Object> invite = new HashMap<>();
        invite.put("uid", friend.uid);
        invite.put("cash", 1.0);
        invite.put("time", System.currentTimeMillis());
        TestApp.backend().users.record(inviter, "invite", invite);
        // The 1.0 added to money matches the invite's cash, which is why the invite page later
        // shows "1" earned.
        inviter.money += 1.0;
        return friend;
    }

    /** The main screen on its invite tab, opened by the bottom menu. */
    private static GameCenterActivity inviteTab() {
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        TestApp.tap(center.findViewById(com.telteto.obsanor.app.R.id.center_menu_invite_btn));
        // Waits until the fragment tagged TAB_INVITE has been added; its view may still be
        // loading.
        TestApp.await(() -> center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE) != null);
        return center;
    }

    private static View invitePage(GameCenterActivity center) {
        // The fragment is present because inviteTab waited for it; the page is ready once
        // invite_code_tv can be found.
        View page = center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE).getView();
        TestApp.await(() -> page.findViewById(R.id.invite_code_tv) != null);
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteTabShowsTheWalletAndTheInviteAndFreeCashPages() {
        Users.User me = account();
        // The score is set before the screen is built, so the ticker's first load shows 321.
        me.score = 321;
        GameCenterActivity center = inviteTab();
        View refer = center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE).getView();
        TickerView coins = refer.findViewById(R.id.main_top_token_tv);
        TestApp.await(() -> coins.getText().contains("321"));
        TabLayout tabs = refer.findViewById(R.id.tab_layout);
        TestApp.await(() -> tabs.getTabCount() == 2);
        center.changeToInviteFrm("free_cash");
        // "free_cash" selects pager item 1, the second of the two tabs.
        assertEquals(1, ((ViewPager) refer.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void inviteFriendsPageShowsTheOwnCodeAndWhatFriendsEarnedAndTheRules() {
        Users.User me = account();
        invitedBy(me);
        View page = invitePage(inviteTab());
        TestApp.await(() -> me.invite_code.equals(text(page, R.id.invite_code_tv)));
        TestApp.await(() -> "1".equals(text(page, R.id.invite_friends_num_tv)));
        // The earned text is built from the same string resource with "1", the single invite's
        // 1.0.
        assertEquals(page.getContext().getString(R.string.task_center_user_amount_text, "1"), text(page, R.id.money_earned_num_tv));
        TestApp.tap(page.findViewById(R.id.rules_layout));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rules_info_tv));
    }

    private static InviteCodeActivity inviteCodeScreen() {
        TestApp.user();
        ISPTaskMgr tasks = ISPService.getService(ISPTaskMgr.class);
        // The user's task info is loaded and awaited before the screen is launched; the screen is
        // then built from the intent that launchInviteCodeAct started.
        tasks.loadUserTaskInfo(false);
        TestApp.await(() -> tasks.getUserTaskInfo() != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ISPService.getService(ISPInviteMgr.class).launchInviteCodeAct(host);
        return Robolectric.buildActivity(InviteCodeActivity.class, TestApp.next()).setup().get();
    }

    @Test
    public void enteringAFriendsCodeBindsItAndPaysTheFriend() {
        Users.User friend = TestApp.backend().users.guest("a-friends-phone");
        double before = friend.money;
        Users.User me = account();
        InviteCodeActivity screen = inviteCodeScreen();
        ((EditText) screen.findViewById(R.id.invite_code_view)).setText(friend.invite_code.toLowerCase());
        View submit = screen.findViewById(R.id.submit_tv);
        // A non-empty code that is not the user's own enables submit before any request is made.
        assertTrue(submit.isEnabled());
        TestApp.tap(submit);
        TestApp.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.invite_code_success), ShadowToast.getTextOfLatestToast());
        // The code entered in lower case is bound in the case the friend's record stores.
        assertEquals(friend.invite_code, me.invited_by);
        // The friend is paid 1.0; the 0.001 delta allows for double rounding.
        assertEquals(before + 1.0, friend.money, 0.001);
    }

    @Test
    public void ownUnknownOrEmptyCodeIsRefused() {
        Users.User me = account();
        InviteCodeActivity screen = inviteCodeScreen();
        EditText code = screen.findViewById(R.id.invite_code_view);
        View submit = screen.findViewById(R.id.submit_tv);
        TextView error = screen.findViewById(R.id.error_iv);

        // Empty input disables submit without showing an error.
        code.setText("");
        assertFalse(submit.isEnabled());

        // The user's own code also disables submit, and the error line names the own-code case
        // through the format string.
        code.setText(me.invite_code);
        assertFalse(submit.isEnabled());
        assertEquals(screen.getString(R.string.invite_code_error_format, screen.getString(R.string.invite_code_input_mine_code)),
                error.getText().toString());

        // An unknown code passes the screen's own checks and is refused only by the backend's
        // answer, after which nothing is bound and the screen stays open.
        code.setText("ZZZZZZ");
        TestApp.tap(submit);
        TestApp.await(() -> error.getText().toString().contains("No user has this invite code"));
        assertNull(me.invited_by);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void earningsHistoryListsTheInvitedFriends() {
        Users.User me = account();
        Users.User friend = invitedBy(me);
        View page = invitePage(inviteTab());
        TestApp.await(() -> "1".equals(text(page, R.id.invite_friends_num_tv)));
        TestApp.tap(page.findViewById(R.id.user_info_layout));
        Intent next = TestApp.next();
        assertEquals(InviteHistoryActivity.class.getName(), next.getComponent().getClassName());
        InviteHistoryActivity history = Robolectric.buildActivity(InviteHistoryActivity.class, next).setup().get();
        // The history list must show the invited friend's nickname on its first row.
        RecyclerView list = TestApp.rows(history.getWindow().getDecorView(), R.id.history_list, 1);
        assertEquals(friend.nickname, text(list.getChildAt(0), R.id.name_tv));
    }

    @Test
    public void rankingPutsTheUserWithTheirInvites() {
        Users.User me = account();
        invitedBy(me);
        View page = invitePage(inviteTab());
        TestApp.tap(page.findViewById(R.id.rank_layout));
        Intent next = TestApp.next();
        assertEquals(InviteRankActivity.class.getName(), next.getComponent().getClassName());
        InviteRankActivity rank = Robolectric.buildActivity(InviteRankActivity.class, next).setup().get();
        RecyclerView list = TestApp.rows(rank.getWindow().getDecorView(), R.id.recycler_view, 1);
        View mine = null;
        // Only the visible rows are scanned, rows without name_tv are skipped, and the last row
        // matching the user's nickname wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.name_tv) != null && me.nickname.equals(text(row, R.id.name_tv))) {
                mine = row;
            }
        }
        assertNotNull(mine);
        // The row for the user shows the one invite added by invitedBy.
        assertEquals("1", text(mine, R.id.invite_num_tv));
    }

    @Test
    public void guideSearchesForTheAppOnGoogle() {
        TestApp.user();
        View page = invitePage(inviteTab());
        TestApp.tap(page.findViewById(R.id.add_tv));
        Intent next = TestApp.next();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // An activity handling https VIEW intents is registered on the guide's package manager, so
        // the search intent has something to resolve to.
        IntentFilter browse = new IntentFilter(Intent.ACTION_VIEW);
        browse.addDataScheme("https");
        browse.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        Shadows.shadowOf(guide.getPackageManager()).addActivityIfNotPresent(browser);
        Shadows.shadowOf(guide.getPackageManager()).addIntentFilterForActivity(browser, browse);
        TestApp.tap(guide.findViewById(R.id.search_on_google_btn));
        Intent search = TestApp.next();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // Only the search URL prefix is checked, not the query text.
        assertTrue(search.getData().toString().startsWith("https://www.google.com/search?q="));
    }
}
