package com.obsanor.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixnobex.feature.activation.common.Constants;
import com.ixnobex.feature.activation.data.ActivationDataReader;
import com.ixnobex.feature.activation.data.PreferencesUtil;
import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.adlogic.AdLogic;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.ClickUtil;
import com.obsanor.login.GameUserMgr;
import com.obsanor.login.ui.login.LoginActivity;
import com.obsanor.luckycard.ui.luckycard.LuckyCardActivity;
import com.obsanor.promotion.ui.turn.WheelActivity;
import com.obsanor.slot.ui.slot.SlotActivity;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.obsanor.task.logic.signin.SignInLogic;
import com.obsanor.task.widget.TreasureButton;
import com.obsanor.task.withdraw.ui.WithdrawActivity;
import com.obsanor.task.withdraw.ui.paytm.PaytmActivity;
import com.robinhood.ticker.TickerView;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.Tasks;
import backend.Users;

/** The task centre's jobs, entered from the main screen's task tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private GameCenterActivity center;
    private Users.User user;

    /** The device's own id and guest, put back after a test that moved the app to another phone. */
    private String deviceId;
    private Users.User deviceGuest;

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (deviceGuest != null) {
            logInOn(deviceId, deviceGuest);
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * The app on the phone of that device id, its guest logged in: the user handed to the app as
     * its guest login hands it over, and the task data of the user before dropped, as the main
     * screen drops it on a change of account.
     */
    private static void logInOn(String did, Users.User guest) {
        PreferencesUtil.put(Constants.DEVICE_ID, did);
        Gson gson = new Gson();
        GameUserMgr.getInstance().setGameCenterUser(gson.fromJson(gson.toJson(guest), GameCenterUser.class));
        ISPService.getService(ISPTaskMgr.class).clearTaskData();
    }

    /** The main screen, its user a new guest of their own (the app moved to another phone). */
    private Users.User newUser() {
        deviceGuest = TestApp.backend().users.byUid(TestApp.user().getUid());
        // the device's activation has put its id for good (install comes after it)
        TestApp.await(() -> ActivationDataReader.getInstance().getInstallFlag());
        deviceId = ActivationUtil.getDid();
        String did = UUID.randomUUID().toString().replace("-", "");
        user = TestApp.backend().users.guest(did);
        logInOn(did, user);
        center = open(GameCenterActivity.class, null);
        return user;
    }

    /** The app as it starts, on the task tab with its daily tasks listed. */
    private void openTaskTab() {
        if (user == null) {
            newUser();
        }
        center.changeToTaskFrm();
        TestApp.await(() -> row(R.id.item_task_ach_recycler, "Play the slot") != null);
    }

    /** The row of a task list on screen whose name starts with the given one. */
    private View row(int listId, String name) {
        RecyclerView list = center.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.item_task_name_text);
            if (title != null && title.getText().toString().startsWith(name)) {
                return row;
            }
        }
        return null;
    }

    private View daily(String name) {
        return row(R.id.item_task_ach_recycler, name);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.item_task_name_text)).getText().toString();
    }

    /** Taps a view, half a second after any tap before it (the app drops faster taps). */
    private static void tap(View view) {
        ClickUtil.Companion.setSLastClickTime(0L);
        assertTrue(view.performClick());
    }

    private static void tapButton(View row) {
        tap(row.findViewById(R.id.item_task_submit_tv));
    }

    /** A text or ticker's text. */
    private static String text(View view) {
        return view instanceof TickerView ? ((TickerView) view).getText() : ((TextView) view).getText().toString();
    }

    private String text(int id) {
        return text(center.findViewById(id));
    }

    /** The dialog shown last, once it has a view of the given id. */
    private static Dialog dialogWith(int id) {
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }


    private Object latestHistory(String field) {
        synchronized (user.history) {
            return user.history.isEmpty() ? null : user.history.get(0).get(field);
        }
    }

    /** A request of the user to the stand-in from another phone of theirs. */
    private static void post(Users.User who, String path, String fields) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(TestApp.backend().url() + "/vapi/nemo_activity/" + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("uid=" + who.uid + "&token=" + who.token + fields).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    // ---- one test a job ----

    /** The earn tab lists the daily tasks with their progress, the user's cash and coins. */
    @Test
    public void taskTabListsTheDailyTasksAndTheUsersCoins() {
        openTaskTab();
        TestApp.await(() -> text(R.id.main_top_money_tv).equals("0.00"));
        assertEquals("0", text(R.id.main_top_token_tv));
        View slot = daily("Play the slot");
        assertEquals("Play the slot(0/3)", title(slot));
        assertEquals(center.getString(R.string.go), text(slot.findViewById(R.id.item_task_submit_tv)));
        assertNotNull(row(R.id.item_task_game_list_recycler, "Watch videos"));
    }

    /** Other modules refresh the task info through ISPTaskMgr; the menu dot waits for the check-in. */
    @Test
    public void taskServiceRefreshesTheInfoAndShowsTheMenuDot() {
        openTaskTab();
        ISPTaskMgr tasks = ISPService.getService(ISPTaskMgr.class);
        assertTrue(tasks.getTaskListSuc());
        assertTrue(tasks.needShowTaskMenuPoint());
        assertEquals(user.invite_code, tasks.getTaskUserInfoCode());
        synchronized (user) {
            user.score += 70;
        }
        tasks.refreshTaskListAndInfo();
        TestApp.await(() -> tasks.getUserTaskInfo().score == 70 && text(R.id.main_top_token_tv).equals("70"));
    }

    /** A task's Go opens its place: a quiz on the home tab, the invite tab for an invite. */
    @Test
    public void goOpensTheTasksPlace() {
        openTaskTab();
        tapButton(daily("Play a quiz"));
        TestApp.await(() -> !center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME).isHidden());
        assertTrue(center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_TASK).isHidden());
        center.changeToTaskFrm();
        tapButton(daily("Invite a friend"));
        TestApp.await(() -> {
            Fragment invite = center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE);
            return invite != null && !invite.isHidden();
        });
    }

    /** A finished daily task is claimed from its row: the reward dialog, the coins, then done. */
    @Test
    public void claimPaysAFinishedTaskOnce() {
        openTaskTab();
        Tasks.count(TestApp.backend(), user, "gc_slot", 3);
        ISPService.getService(ISPTaskMgr.class).refreshTaskListAndInfo();
        TestApp.await(() -> title(daily("Play the slot")).equals("Play the slot(3/3)"));
        View slot = daily("Play the slot");
        assertEquals(center.getString(R.string.claim), text(slot.findViewById(R.id.item_task_submit_tv)));
        tapButton(slot);
        // a second tap while the claim is on its way is not sent
        tapButton(slot);
        assertNotNull(dialogWith(com.obsanor.reward.R.id.reward_svg));
        TestApp.await(() -> user.score == 100);
        assertEquals("Play the slot", latestHistory("name"));
        TestApp.await(() -> daily("Play the slot").findViewById(R.id.item_task_submit_finished_ll).getVisibility() == View.VISIBLE);
        assertEquals(100, user.score);
    }

    /** The check-in strip opens the week's dialog; checking in pays day one's coins. */
    @Test
    public void checkInPaysTheFirstDaysCoins() {
        openTaskTab();
        tap(center.findViewById(R.id.check_in_rl));
        Dialog checkIn = dialogWith(R.id.dialog_check_in_btn);
        tap(checkIn.findViewById(R.id.dialog_check_in_btn));
        assertNotNull(dialogWith(com.obsanor.reward.R.id.reward_svg));
        assertEquals(50, user.score);
        assertEquals("Daily check-in", latestHistory("name"));
        TestApp.await(() -> text(R.id.main_top_token_tv).equals("50"));
    }

    /** The reward dialog's "watch for more" plays an ad, reports the act and pays its reward. */
    @Test
    public void watchingForMorePaysTheActsReward() {
        openTaskTab();
        TestApp.await(() -> AdLogic.getInstance().isAdReady("task_dialog_watch_reward"));
        tap(center.findViewById(R.id.check_in_rl));
        tap(dialogWith(R.id.dialog_check_in_btn).findViewById(R.id.dialog_check_in_btn));
        Dialog reward = dialogWith(com.obsanor.reward.R.id.reward_svg_fl_btn);
        tap(reward.findViewById(com.obsanor.reward.R.id.reward_svg_fl_btn));
        TestApp.await(() -> user.score == 50 + 20);
        assertEquals("Watch for more", latestHistory("name"));
        TestApp.await(() -> ShadowDialog.getLatestDialog() != reward && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The watch-video task shows a rewarded ad and pays its coins. */
    @Test
    public void watchVideoTaskPaysAfterTheAd() {
        openTaskTab();
        View video = row(R.id.item_task_game_list_recycler, "Watch videos");
        TestApp.await(() -> AdLogic.getInstance().isAdReady("task_page_watch_reward"));
        tapButton(video);
        TestApp.await(() -> user.score == 30);
        assertEquals("Watch videos", latestHistory("name"));
        assertNotNull(dialogWith(com.obsanor.reward.R.id.reward_svg));
    }

    /** Sharing on WhatsApp opens WhatsApp; coming back shared pays the share task. */
    @Test
    public void shareOnWhatsAppPaysOnReturn() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        openTaskTab();
        shadowOf(center.getPackageManager()).installPackage(whatsApp);
        tapButton(daily("Share the app"));
        Intent share = TestApp.next();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        shadowOf(center).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(center.getString(R.string.share_suc), ShadowToast.getTextOfLatestToast());
        TestApp.await(() -> user.score == 100);
        assertEquals("Share the app", latestHistory("name"));
    }

    /** The main screen's treasure button, ready for a new user, opens the box and pays its coins. */
    @Test
    public void treasureButtonOpensTheBoxAndPaysItsCoins() {
        newUser();
        TreasureButton box = center.findViewById(com.telteto.obsanor.app.R.id.center_treasure_btn);
        TestApp.await(() -> box.getVisibility() == View.VISIBLE && box.findViewById(R.id.ready_tv).getVisibility() == View.VISIBLE);
        tap(box);
        Dialog dialog = dialogWith(com.obsanor.reward.R.id.reward_svg);
        assertTrue(TestApp.playReward(dialog).contains("+20"));
        assertEquals(20, user.score);
        assertEquals("Treasure box", latestHistory("name"));
        tap(dialog.findViewById(com.obsanor.reward.R.id.reward_svg_fl_btn));
        assertFalse(dialog.isShowing());
    }

    /** The earn tab's marquee shows the latest earnings of other users. */
    @Test
    public void marqueeShowsOtherUsersEarnings() throws Exception {
        newUser();
        post(TestApp.backend().users.guest(""), "user/signin", "");
        openTaskTab();
        ViewSwitcher marquee = center.findViewById(R.id.marquee_layout);
        TestApp.await(() -> {
            TextView line = marquee.getCurrentView().findViewById(com.obsanor.base.R.id.marquee_text);
            return line != null && line.getText().toString().matches("Guest\\d+ just withdraw 300 cash");
        });
    }

    /** The achievement tab lists the stages; claiming one pays it and shows the next stage. */
    @Test
    public void achievementStageIsClaimedAndTheNextShown() {
        Tasks.count(TestApp.backend(), newUser(), "gc_slot", 10);
        ISPService.getService(ISPTaskMgr.class).refreshTaskListAndInfo();
        openTaskTab();
        tap(center.findViewById(R.id.item_task_ach_tv));
        TestApp.await(() -> daily("Slot fan") != null);
        assertEquals("Slot fan(10/10)", title(daily("Slot fan")));
        tapButton(daily("Slot fan"));
        TestApp.await(() -> user.score == 100);
        assertEquals("Slot fan", latestHistory("name"));
        TestApp.await(() -> daily("Slot fan(10/50)") != null);
    }

    /** The cash on the earn tab opens the withdraw screen; a withdraw asks a guest to log in. */
    @Test
    public void withdrawListsTheAmountsAndAsksAGuestToLogIn() {
        openTaskTab();
        synchronized (user) {
            user.money = 5;
        }
        tap(center.findViewById(R.id.main_top_money_ll));
        Intent open = TestApp.next();
        assertEquals(WithdrawActivity.class.getName(), open.getComponent().getClassName());
        // turned as it opens, the screen is built again from its saved state
        ActivityController<WithdrawActivity> screen = Robolectric.buildActivity(WithdrawActivity.class, open).setup().recreate();
        screens.add(screen);
        WithdrawActivity withdraw = screen.get();
        TestApp.await(() -> text(withdraw.findViewById(com.obsanor.task.withdraw.R.id.time_limited_amount_radio)).equals("\u20b91")
                && text(withdraw.findViewById(com.obsanor.task.withdraw.R.id.user_amount_tv)).equals("5.00"));
        tap(withdraw.findViewById(com.obsanor.task.withdraw.R.id.redeem_btn));
        Intent login = TestApp.next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(5.0, user.money, 0);
    }

    /** The Paytm number is typed twice and confirmed; the stand-in wants a bound phone first. */
    @Test
    public void paytmNumberIsConfirmedAndSent() {
        newUser();
        PaytmActivity paytm = open(PaytmActivity.class, null);
        EditText first = paytm.findViewById(com.obsanor.task.withdraw.R.id.number_et);
        EditText second = paytm.findViewById(com.obsanor.task.withdraw.R.id.number_et2);
        View save = paytm.findViewById(com.obsanor.task.withdraw.R.id.save_btn);
        first.setText("9876543210");
        second.setText("9876543211");
        assertFalse(save.isEnabled());
        assertEquals(paytm.getString(com.obsanor.task.withdraw.R.string.paytm_error_tip_not_match),
                text(paytm.findViewById(com.obsanor.task.withdraw.R.id.error_tv)));
        second.setText("9876543210");
        assertTrue(save.isEnabled());
        tap(save);
        Dialog confirm = dialogWith(com.obsanor.task.withdraw.R.id.confirmBtn);
        assertEquals("9876543210", text(confirm.findViewById(com.obsanor.task.withdraw.R.id.number_tv)));
        tap(confirm.findViewById(com.obsanor.task.withdraw.R.id.confirmBtn));
        // a guest has no bound phone: the stand-in refuses (407), the app says so and clears the fields
        TestApp.await(() -> first.getText().length() == 0);
        assertEquals(paytm.getString(com.obsanor.task.withdraw.R.string.withdraw_err_unknown), ShadowToast.getTextOfLatestToast());
    }

    /** The spin, slot and lucky card tasks open their screens. */
    @Test
    public void spinSlotAndLuckyCardTasksOpenTheirScreens() {
        openTaskTab();
        tapButton(daily("Spin the wheel"));
        assertEquals(WheelActivity.class.getName(), TestApp.next().getComponent().getClassName());
        tapButton(daily("Play the slot"));
        assertEquals(SlotActivity.class.getName(), TestApp.next().getComponent().getClassName());
        tapButton(daily("Lucky card"));
        assertEquals(LuckyCardActivity.class.getName(), TestApp.next().getComponent().getClassName());
    }

    // ---- the rules and error paths the jobs rest on ----

    /** A second check-in the same day: from a dialog opened before it, and from the strip after it. */
    @Test
    public void secondCheckInOnADayPaysNothing() throws Exception {
        openTaskTab();
        tap(center.findViewById(R.id.check_in_rl));
        Dialog checkIn = dialogWith(R.id.dialog_check_in_btn);
        post(user, "user/signin", "");
        assertEquals(50, user.score);
        tap(checkIn.findViewById(R.id.dialog_check_in_btn));
        TestApp.await(() -> SignInLogic.getInstance().getTodaySigned());
        assertEquals(checkIn, ShadowDialog.getLatestDialog());
        assertEquals(50, user.score);
        // the check-in reloads the task data, and a tap while that is out only asks for it again
        TestApp.settle();
        ISPTaskMgr tasks = ISPService.getService(ISPTaskMgr.class);
        TestApp.await(() -> tasks.getUserTaskInfo() != null && tasks.getTaskListSuc());
        tap(center.findViewById(R.id.check_in_rl));
        assertEquals(center.getString(R.string.signed_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(checkIn, ShadowDialog.getLatestDialog());
    }

    /** A reward claimed twice: claimed on another phone meanwhile, the app's claim is refused and the row ends done. */
    @Test
    public void rewardClaimedElsewhereIsNotPaidAgain() throws Exception {
        openTaskTab();
        Tasks.count(TestApp.backend(), user, "gc_slot", 3);
        ISPService.getService(ISPTaskMgr.class).refreshTaskListAndInfo();
        TestApp.await(() -> title(daily("Play the slot")).equals("Play the slot(3/3)"));
        post(user, "task/reward", "&task_id=1003");
        assertEquals(100, user.score);
        Dialog before = ShadowDialog.getLatestDialog();
        tapButton(daily("Play the slot"));
        TestApp.await(() -> daily("Play the slot").findViewById(R.id.item_task_submit_finished_ll).getVisibility() == View.VISIBLE);
        assertEquals(100, user.score);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** Not enough cash, not enough invited friends: the withdraw screen says which and sends nothing. */
    @Test
    public void withdrawWithoutTheCashOrTheFriendsIsRefused() {
        openTaskTab();
        tap(center.findViewById(R.id.main_top_money_ll));
        WithdrawActivity withdraw = open(WithdrawActivity.class, TestApp.next());
        TestApp.await(() -> text(withdraw.findViewById(com.obsanor.task.withdraw.R.id.time_limited_amount_radio)).equals("\u20b91"));
        tap(withdraw.findViewById(com.obsanor.task.withdraw.R.id.redeem_btn));
        Dialog noCash = dialogWith(com.obsanor.task.withdraw.R.id.okBtn);
        assertEquals(withdraw.getString(com.obsanor.task.withdraw.R.string.withdraw_err_no_money),
                text(noCash.findViewById(com.obsanor.task.withdraw.R.id.title_tv)));
        synchronized (user) {
            user.money = 60;
        }
        ISPService.getService(ISPTaskMgr.class).loadUserTaskInfo(true);
        TestApp.await(() -> text(withdraw.findViewById(com.obsanor.task.withdraw.R.id.user_amount_tv)).equals("60.00"));
        ViewGroup amounts = withdraw.findViewById(com.obsanor.task.withdraw.R.id.amount_group);
        View fifty = null;
        for (int i = 0; i < amounts.getChildCount(); i++) {
            if (text(amounts.getChildAt(i)).equals("\u20b950")) {
                fifty = amounts.getChildAt(i);
            }
        }
        fifty.performClick();
        tap(withdraw.findViewById(com.obsanor.task.withdraw.R.id.redeem_btn));
        Dialog noFriends = dialogWith(com.obsanor.task.withdraw.R.id.okBtn);
        assertEquals(withdraw.getString(com.obsanor.task.withdraw.R.string.withdraw_err_no_friends),
                text(noFriends.findViewById(com.obsanor.task.withdraw.R.id.title_tv)));
        assertEquals(60.0, user.money, 0);
        assertNull(shadowOf(withdraw.getApplication()).getNextStartedActivity());
    }
}
