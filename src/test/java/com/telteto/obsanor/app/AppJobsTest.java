/*
 * Robolectric tests of the app module's screens against the test backend. They cover the main
 * shell's tabs and floating treasure button as other modules drive them, the Me tab's balances and
 * shortcuts, and profile edits of nickname and avatar. They also cover the About screen's hidden
 * test panel, the ad test tool, the feedback module's setup and the test screen's bundled page.
 * Helpers build the main screen and wait for its home tab, reset the click timer before each tap,
 * and read the next started activity's class. Tests set the backend's accounts or flags directly,
 * then check what the server records or which screen starts.
 */
package com.telteto.obsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.feedback.activity.FeedbackActivity;
import com.ixnobex.feature.feedback.network.FeedbackNetworkManager;
import com.obsanor.adlogic.AdLogic;
import com.obsanor.base.AppLocalSaveUtil;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.ClickUtil;
import com.obsanor.pancard.crop.CropImageActivity;
import com.obsanor.record.ui.record.CoinAndCashRecordActivity;
import com.obsanor.shop.ui.list.ShopListActivity;
import com.obsanor.task.common.appjoint.ISPInviteMgr;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.obsanor.task.withdraw.ui.WithdrawActivity;
import com.obsanor.web.BrowserSimpleActivity;
import com.telteto.obsanor.app.appjoint.FeedbackSupportImp;
import com.telteto.obsanor.app.ui.about.AboutActivity;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;
import com.telteto.obsanor.app.ui.frm.me.MeFragment;
import com.telteto.obsanor.app.ui.pay.AdTestActivity;
import com.telteto.obsanor.app.ui.pay.TestActivity;
import com.telteto.obsanor.app.ui.profile.ProfileActivity;
import com.telteto.obsanor.app.ui.simple.EditInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.Users;

/** The app module's own screens: the main shell, the Me tab, the profile, About and its test tools. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * No user is logged in here, so tests that need one call TestApp.user() first. The helper only
     * waits for the home tab fragment to appear.
     */
    private static GameCenterActivity mainScreen() {
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        TestApp.await(() -> center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME) != null);
        return center;
    }

    private static void tap(Activity activity, int id) {
        // Zeroes ClickUtil's stored last-click time before each tap, so back-to-back taps in a
        // test are not treated as repeats.
        ClickUtil.Companion.setSLastClickTime(0L);
        activity.findViewById(id).performClick();
    }

    private static String startedActivity(Activity activity) {
        // getNextStartedActivity consumes the intent, so successive calls read started screens in
        // order. If nothing was started, the test fails with "nothing started".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void modulesSwitchTheMainScreensTabsAndTheTreasureButton() {
        TestApp.user();
        GameCenterActivity center = mainScreen();
        // openFreeCashPage must bring up the invite tab on its page at index 1 and hide the home
        // tab.
        ISPService.getService(ISPInviteMgr.class).openFreeCashPage();
        TestApp.await(() -> center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE) != null);
        View invite = center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE).requireView();
        assertEquals(1, ((ViewPager) invite.findViewById(com.obsanor.invite.R.id.view_pager)).getCurrentItem());
        assertTrue(center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME).isHidden());

        ISPMainMgr main = ISPService.getService(ISPMainMgr.class);
        main.openQuiz();
        // openQuiz switches back, so home becomes visible and invite becomes hidden.
        TestApp.await(() -> !center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME).isHidden());
        assertTrue(center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE).isHidden());

        View treasure = center.findViewById(R.id.center_treasure_btn);
        // Hiding and showing the treasure button slides it along X. The test records the shown
        // offset, waits for it to change, then waits for it to return.
        float shown = treasure.getTranslationX();
        main.setFloatButtonVisible(false, false);
        TestApp.await(() -> treasure.getTranslationX() != shown);
        main.setFloatButtonVisible(true, false);
        TestApp.await(() -> treasure.getTranslationX() == shown);
    }

    @Test
    public void meTabShowsTheServersCoinsAndCashAndOpensItsShortcuts() {
        GameCenterUser user = TestApp.user();
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        // Balances are set on the server's account record. The Me tab must show 1500 as is and
        // 12.5 as ₹12.50, with two decimals.
        account.score = 1500;
        account.money = 12.5;
        // a fresh start holds no task info yet
        ISPService.getService(ISPTaskMgr.class).clearTaskData();
        GameCenterActivity center = mainScreen();
        tap(center, R.id.center_menu_me_btn);
        MeFragment me = (MeFragment) center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_ME);
        // The coin text is polled because the balances arrive from the server after the tab opens.
        TestApp.await(() -> "1500".contentEquals(me.mGCoinTv.getText()));
        assertEquals("₹12.50", me.mMoneyTv.getText().toString());
        // a guest is asked to log in rather than shown a name
        assertEquals(View.VISIBLE, me.mCenterMeLogin.getVisibility());

        // Each shortcut tap is followed by reading exactly one started intent, which keeps the
        // queue in step with the taps.
        tap(center, R.id.center_me_coin_ll);
        assertEquals(ShopListActivity.class.getName(), startedActivity(center));
        tap(center, R.id.center_me_money_ll);
        assertEquals(WithdrawActivity.class.getName(), startedActivity(center));
        tap(center, R.id.center_me_record);
        assertEquals(CoinAndCashRecordActivity.class.getName(), startedActivity(center));
        tap(center, R.id.center_me_feedback);
        assertEquals(FeedbackActivity.class.getName(), startedActivity(center));
    }

    @Test
    public void profileSendsTheNewNicknameAndAGalleryAvatarToTheServer() throws IOException {
        GameCenterUser user = TestApp.user();
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        // Storage permissions are granted up front, so the gallery path runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(ProfileActivity.FROM, "me_profile")).setup().get();
        ShadowActivity shadow = shadowOf(profile);
        // Waits until the profile shows the server's nickname, so the editor's initial text can be
        // compared with it.
        TestApp.await(() -> account.nickname.contentEquals(((TextView) profile.findViewById(R.id.profile_nick_name_tv)).getText()));

        // nickname: the edit screen starts with the name shown, Done sends the new one
        tap(profile, R.id.profile_nick_name_rv);
        // The editor is started for a result. The test builds it from the same intent and later
        // hands its result back by hand.
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, edit).setup().get();
        EditText field = editor.findViewById(R.id.edit_info_ed);
        assertEquals(account.nickname, field.getText().toString());
        // The spaces are typed on purpose: the server must end up with the trimmed "Zoë Quiz", its
        // non-ASCII letter intact.
        field.setText("  Zoë Quiz ");
        tap(editor, R.id.edit_info_done);
        // Separately built activities do not pass results to each other, so receiveResult delivers
        // the editor's result code and intent to the profile.
        shadow.receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestApp.await(() -> "Zoë Quiz".equals(account.nickname));

        // avatar: the gallery's picture, cropped, goes up as the user's avatar
        File picture = new File(profile.getCacheDir(), "gallery.png");
        // An 80 by 60 solid blue PNG in the cache directory is what the gallery returns.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(profile, R.id.profile_avatar_rv);
        tap(profile, R.id.modify_avatar_from_gallery_rv);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The pick returns the file's URI, after which the profile starts CropImageActivity for a
        // result.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(com.obsanor.pancard.R.id.crop_image_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // A PNG was picked, but the avatar reaches the account as a JPEG data URL.
        TestApp.await(() -> account.avatar_url.startsWith("data:image/jpeg;base64,"));
    }

    /** Three quick taps on the icon, then one on the name. */
    private static void unlock(AboutActivity about) {
        // These taps call performClick directly rather than tap(), so ClickUtil's timer is not
        // reset between them.
        for (int i = 0; i < 3; i++) {
            about.findViewById(R.id.act_about_app_ic).performClick();
        }
        about.findViewById(R.id.act_about_app_name).performClick();
    }

    @Test
    public void aboutOpensTheTestPanelOnlyWhenTheServerAllowsIt() {
        GameCenterUser user = TestApp.user();
        // Both flags are static and outlive a single test, so they start false here and are
        // cleared again at the end.
        AboutActivity.isShowTestData = false;
        TestApp.backend().debugMode = false;
        AboutActivity refused = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Nothing signals the refused answer, so the test waits half a second of real time before
        // unlocking.
        long answered = System.currentTimeMillis() + 500;
        TestApp.await(() -> System.currentTimeMillis() > answered);
        unlock(refused);
        assertEquals(View.GONE, refused.findViewById(R.id.test_show_ll).getVisibility());

        TestApp.backend().debugMode = true;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With debug mode on, the presenter's isOpen turns true only after the server answers.
        // Unlocking before that would not show the panel.
        TestApp.await(() -> about.getPresenter().getIsOpen());
        unlock(about);
        assertEquals(View.VISIBLE, about.findViewById(R.id.test_show_ll).getVisibility());
        assertEquals("uid value:" + user.getUid(), ((TextView) about.findViewById(R.id.test_uid)).getText().toString());
        about.findViewById(R.id.test_ad).performClick();
        assertEquals(AdTestActivity.class.getName(), startedActivity(about));
        // a restart asks first, and cancelling it keeps what the app stored
        AppLocalSaveUtil.setAppUpdateTime("2026-12-17");
        // The restart asks for confirmation in a dialog. Cancelling that dialog must leave the
        // stored update time as set just above.
        TestApp.tap(about.findViewById(R.id.test_restart));
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("2026-12-17", AppLocalSaveUtil.getAppUpdateTime());
        // Resets both static flags, so later tests see the panel locked and debug mode off.
        AboutActivity.isShowTestData = false;
        TestApp.backend().debugMode = false;
    }

    @Test
    public void adTestShowsAPickedPlacementOnlyOnceItIsReady() {
        TestApp.user();
        AdTestActivity test = Robolectric.buildActivity(AdTestActivity.class).setup().get();
        TextView info = test.findViewById(R.id.act_text_info);
        pick(test, 12); // "test_page": no network serves it
        // Waits until loading for "test_page" has ended, so "ad is not ready." reflects a finished
        // attempt rather than one still in flight.
        TestApp.await(() -> !AdLogic.getInstance().isAdLoading("test_page"));
        test.findViewById(R.id.act_test_ad).performClick();
        assertEquals("ad is not ready.", info.getText().toString());

        // Item 0 is the game-exit interstitial placement. Once it is ready, showing it must end
        // with the closed-and-complete message.
        pick(test, 0);
        TestApp.await(() -> AdLogic.getInstance().isAdReady("game_page_game_exit_interstitial"));
        test.findViewById(R.id.act_test_ad).performClick();
        TestApp.await(() -> info.getText().toString().endsWith("ad is closed. is complete: true"));
    }

    private static void pick(AdTestActivity test, int item) {
        test.findViewById(R.id.act_test_ad_select_ad).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list row at position item, with the same index passed as the row id.
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void feedbackUploadsGoToTheAppsFeedbackHostWithTheLogDirectory() {
        TestApp.backend();
        // the feedback module's start runs right after the app's own
        TestApp.await(() -> FeedbackNetworkManager.INSTANCE.getHost() != null);
        // The feedback module must take its host and both API paths from FeedbackSupportImp, and
        // its path must be an existing directory for log uploads.
        assertEquals(FeedbackSupportImp.HOST, FeedbackNetworkManager.INSTANCE.getHost());
        assertEquals(FeedbackSupportImp.ADD_FEEDBACK, FeedbackNetworkManager.INSTANCE.getApi());
        assertEquals(FeedbackSupportImp.UPLOAD_TEMP, FeedbackNetworkManager.INSTANCE.getUpLoadFileApi());
        assertTrue(new File(FeedbackNetworkManager.INSTANCE.getPath()).isDirectory());
    }

    @Test
    public void testScreenOpensItsBundledPageWhenNoAddressIsTyped() throws Exception {
        TestApp.user();
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // With the address field left empty, the web button starts BrowserSimpleActivity on the
        // bundled asset page.
        test.findViewById(R.id.act_test_open_web_btn).performClick();
        Intent web = shadowOf(test).getNextStartedActivity();
        assertEquals(BrowserSimpleActivity.class.getName(), web.getComponent().getClassName());
        BrowserSimpleActivity page = Robolectric.buildActivity(BrowserSimpleActivity.class, web).setup().get();
        WebView view = TestApp.webView(page.getWindow().getDecorView());
        // startsWith lets a query or fragment follow the asset path.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("file:///android_asset/test.html"));
        try (InputStream in = page.getAssets().open("test.html")) {
            // The \A delimiter reads the whole asset as one token, which must contain a <title>
            // tag.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<title>"));
        }
    }
}
