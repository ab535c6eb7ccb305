/*
 * Robolectric tests of the login module, driven through the real screens. They cover phone login
 * and phone binding with the SMS code the test backend holds, Google sign-in and a third-party
 * result handed to LoginService, profile edits, restoring the saved user, logout, an expired
 * token, and the guest-to-login path of withdraw and shop redeem. Most tests start from guest(),
 * which logs out any user an earlier test left and settles pending requests. askCode, type and
 * phoneLogin then walk LoginActivity to CodeActivity and read the sent code from the backend by
 * the full number. PHONES gives every call a fresh number, so accounts made by different tests do
 * not share a phone.
 */
package com.obsanor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ixnobex.feature.network.NetworkManager;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.login.service.GoogleLoginService;
import com.obsanor.login.service.LoginService;
import com.obsanor.login.ui.code.CodeActivity;
import com.obsanor.login.ui.login.LoginActivity;
import com.obsanor.network.util.Base64Util;
import com.obsanor.shop.ui.list.ShopListActivity;
import com.obsanor.shop.ui.redeem.RedeemActivity;
import com.obsanor.task.adapter.task.TaskBindPhoneVH;
import com.obsanor.task.withdraw.ui.WithdrawActivity;
import com.obsanor.task.withdraw.ui.paytm.PaytmActivity;
import com.obsanor.task.withdraw.widget.RadioGridGroup;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;
import com.telteto.obsanor.app.ui.profile.ProfileActivity;
import com.telteto.obsanor.app.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

import backend.Users;

/** The login module's jobs: phone login and bind with an SMS code, third-party sign-in, profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Shared by all tests in the class; incrementAndGet runs before use, so the first number
     * handed out is 9800000001.
     */
    private static final AtomicLong PHONES = new AtomicLong(9800000000L);

    /** The app's user, as a guest: a user left logged in by another test logs out first. */
    static GameCenterUser guest() {
        GameCenterUser user = TestApp.user();
        // Only a logged-in user is logged out; an app already on a guest skips the wait and the
        // settles.
        if (TestApp.loginMgr().isLogin()) {
            TestApp.loginMgr().userLogout();
            TestApp.await(() -> TestApp.loginMgr().getGameCenterUser() != null && !TestApp.loginMgr().isLogin());
            // requests still out with the old token come back refused, and a refusal drops
            // whoever is the user then: let them come back before the test goes on
            TestApp.settle();
            TestApp.settle();
        }
        // The user is read again after the logout, since the one TestApp.user() returned may have
        // been the logged-in account.
        return TestApp.loginMgr().getGameCenterUser();
    }

    /** The main screen, on its Me tab. */
    static GameCenterActivity meTab() {
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        center.findViewById(com.telteto.obsanor.app.R.id.center_menu_me_btn).performClick();
        return center;
    }


    /** On the phone screen: the number typed, "get code" tapped; the code screen it opens. */
    static CodeActivity askCode(LoginActivity login, String number) {
        login.mPhoneEt.setText(number);
        login.mGetCodeTv.performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        TestApp.await(() -> {
            // Drains started-for-result intents until one carries REQUEST_CODE_VERIFY, skipping
            // any other start. An empty queue returns false so the await polls again, and a match
            // already held ends the loop at once.
            while (next[0] == null || next[0].requestCode != LoginActivity.REQUEST_CODE_VERIFY) {
                if ((next[0] = Shadows.shadowOf(login).getNextStartedActivityForResult()) == null) {
                    return false;
                }
            }
            return true;
        });
        return Robolectric.buildActivity(CodeActivity.class, next[0].intent).setup().get();
    }

    /** Types the code into the four boxes, as the user would; the fourth digit sends it. */
    static void type(CodeActivity screen, String code) {
        // Character i goes into box i, so a four-digit code fills the four boxes in order.
        for (int i = 0; i < code.length(); i++) {
            EditText box = screen.mVerifyCodeEt.mEditTextList.get(i);
            box.setText(code.substring(i, i + 1));
        }
    }

    static String wrong(String code) {
        // The result always differs from the code: "0000" gives "1111", and any other code gives
        // "0000".
        return code.equals("0000") ? "1111" : "0000";
    }

    /** Logs in on the phone screen the intent opens, with the code the stand-in sent. */
    static GameCenterUser phoneLogin(Intent loginIntent, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        CodeActivity code = askCode(login, phone);
        // The code is read with "+91" because this path picks no country; the backend keys sent
        // codes by the full number.
        type(code, TestApp.backend().users.smsCode("+91" + phone));
        // CodeActivity finishing marks that the code was accepted.
        TestApp.await(code::isFinishing);
        return TestApp.loginMgr().getGameCenterUser();
    }

    static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    @Test
    public void phoneLoginFromTheMeTabWithAWrongCodeFirst() {
        GameCenterUser guest = guest();
        GameCenterActivity center = meTab();
        center.findViewById(com.telteto.obsanor.app.R.id.center_me_login).performClick();
        Intent intent = TestApp.next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Picking the second country makes the number go out with "+880", and that is the key the
        // sent code is read back by.
        pickBangladesh(login);
        String phone = newPhone();
        CodeActivity code = askCode(login, phone);
        String sent = TestApp.backend().users.smsCode("+880" + phone);
        assertNotNull(sent);
        type(code, wrong(sent));
        TestApp.await(() -> code.mErrMsgTv.getText().length() > 0);
        assertEquals("wrong verification code", code.mErrMsgTv.getText().toString());
        // A wrong code shows the error and leaves the app logged out.
        assertFalse(TestApp.loginMgr().isLogin());

        type(code, sent);
        TestApp.await(code::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(code).getResultCode());
        GameCenterUser user = TestApp.loginMgr().getGameCenterUser();
        assertTrue(TestApp.loginMgr().isLogin());
        assertTrue(user.isPhoneBind());
        // Phone login gives a different uid from the guest, so it does not turn the guest account
        // into the new one.
        assertNotEquals(guest.getUid(), user.getUid());
        assertEquals("+880" + phone, TestApp.backend().users.byUid(user.getUid()).phone);

        // the same phone again is the same account
        TestApp.loginMgr().userLogout();
        // Logout leaves a non-null guest user, so the wait needs both conditions.
        TestApp.await(() -> TestApp.loginMgr().getGameCenterUser() != null && !TestApp.loginMgr().isLogin());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent(center, LoginActivity.class)).setup().get();
        pickBangladesh(again);
        CodeActivity second = askCode(again, phone);
        type(second, TestApp.backend().users.smsCode("+880" + phone));
        TestApp.await(second::isFinishing);
        // Logging in with the same number returns the uid of the first login.
        assertEquals(user.getUid(), TestApp.loginMgr().getGameCenterUser().getUid());
    }

    /** The country list comes from the stand-in's login config; the user picks its second one. */
    static void pickBangladesh(LoginActivity login) {
        // The adapter must hold at least two countries before the list opens, and the list must
        // lay out at least two rows before the second is clicked.
        TestApp.await(() -> login.mPhoneAreaAdapter.getItemCount() > 1);
        login.mAreaCodeTv.performClick();
        TestApp.await(() -> login.mAreaListRv.getChildCount() > 1);
        login.mAreaListRv.getChildAt(1).performClick();
        assertEquals("+880", login.mAreaCodeTv.getText().toString());
    }

    /** Signs in with Google on the login screen: the sign-in screen's result hands back the account. */
    static LoginActivity googleSignIn(String id, String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.mGoogleTv.performClick();
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleLoginService.RC_SIGN_IN, signIn.requestCode);
        // The account is made with Play services' GoogleSignInAccount factory; the id also serves
        // as the account's id token and forms the e-mail.
        GoogleSignInAccount account = GoogleSignInAccount.zab(id, null, id + "@example.com", name, name, "", null, 0L, id, new HashSet<>());
        // The result is fed back with the account under GoogleSignIn.ACCOUNT, as the sign-in
        // screen would return it.
        Shadows.shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.ACCOUNT, account));
        TestApp.await(login::isFinishing);
        return login;
    }

    @Test
    public void googleSignInMakesTheAccountOnceThenAsksForAPhone() {
        guest();
        // "g" plus a fresh number gives a Google id no other test uses.
        String id = "g" + newPhone();
        LoginActivity login = googleSignIn(id, "Asha Rao");
        GameCenterUser user = TestApp.loginMgr().getGameCenterUser();
        assertEquals("google", user.getIdentityType());
        assertEquals("Asha Rao", user.getNickName());
        assertTrue(TestApp.loginMgr().isLogin());
        // no phone yet: the bind-phone screen follows
        Intent next = TestApp.next();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Since the new account has no phone, the next screen is LoginActivity with BIND_PHONE
        // set.
        assertTrue(next.getBooleanExtra(LoginActivity.BIND_PHONE, false));

        guest();
        googleSignIn(id, "Asha Rao");
        // A second sign-in with the same id returns the uid from the first.
        assertEquals(user.getUid(), TestApp.loginMgr().getGameCenterUser().getUid());
    }

    @Test
    public void bindPhoneFromTheMeTabKeepsTheAccountAndRefusesAPhoneTakenByAnother() {
        guest();
        String taken = newPhone();
        // The taken number is first bound to a separate phone account, then the app goes back to
        // the guest before the Google sign-in.
        phoneLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), taken);
        guest();
        googleSignIn("g" + newPhone(), "Ravi");
        GameCenterUser google = TestApp.loginMgr().getGameCenterUser();
        GameCenterActivity center = meTab();
        View bindButton = center.findViewById(com.telteto.obsanor.app.R.id.center_me_bind_phone);
        assertEquals(View.VISIBLE, bindButton.getVisibility());
        bindButton.performClick();
        Intent intent = TestApp.next();
        assertTrue(intent.getBooleanExtra(LoginActivity.BIND_PHONE, false));
        LoginActivity bind = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // The same bind screen is used for both attempts: the taken number is refused first, then
        // a fresh number is bound.
        CodeActivity code = askCode(bind, taken);
        type(code, TestApp.backend().users.smsCode("+91" + taken));
        TestApp.await(() -> code.mErrMsgTv.getText().length() > 0);
        assertEquals("this phone is bound to another account", code.mErrMsgTv.getText().toString());

        String phone = newPhone();
        CodeActivity second = askCode(bind, phone);
        type(second, TestApp.backend().users.smsCode("+91" + phone));
        TestApp.await(second::isFinishing);
        GameCenterUser user = TestApp.loginMgr().getGameCenterUser();
        // Binding keeps the Google account's uid, not a new one.
        assertEquals(google.getUid(), user.getUid());
        assertTrue(user.isPhoneBind());
        assertEquals("+91" + phone, TestApp.backend().users.byUid(user.getUid()).phone);
        // The bind button ends up INVISIBLE rather than GONE.
        TestApp.await(() -> bindButton.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void editGenderOnTheProfileSavesIt() {
        guest();
        googleSignIn("g" + newPhone(), "Mira");
        GameCenterUser user = TestApp.loginMgr().getGameCenterUser();
        // The new Google account starts with gender "F", so the switch to "M" can be seen.
        assertEquals("F", user.getSexual());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(com.telteto.obsanor.app.R.id.profile_gender_rv).performClick();
        TestApp.await(() -> profile.findViewById(com.telteto.obsanor.app.R.id.modify_gender_male_rv) != null);
        profile.findViewById(com.telteto.obsanor.app.R.id.modify_gender_male_rv).performClick();
        // The change must reach the backend record, then the app's user, then the profile's label.
        TestApp.await(() -> "M".equals(TestApp.backend().users.byUid(user.getUid()).gender));
        TestApp.await(() -> "M".equals(TestApp.loginMgr().getGameCenterUser().getSexual()));
        assertEquals(profile.getString(com.telteto.obsanor.app.R.string.gender_male), ((TextView) profile.findViewById(com.telteto.obsanor.app.R.id.profile_gender_tv)).getText().toString());
    }

    static TaskBindPhoneVH bindPhoneRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Holders without info are skipped, so only a bound bind-phone row is returned; null
            // keeps the await polling.
            if (holder instanceof TaskBindPhoneVH && ((TaskBindPhoneVH) holder).getMInfo() != null) {
                return (TaskBindPhoneVH) holder;
            }
        }
        return null;
    }

    @Test
    public void bindPhoneRowOfTheTaskTabLogsInAndPaysItsReward() {
        guest();
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        center.changeToTaskFrm();
        RecyclerView list = center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_TASK)
                .requireView().findViewById(com.obsanor.task.R.id.task_list);
        TaskBindPhoneVH[] row = new TaskBindPhoneVH[1];
        TestApp.await(() -> (row[0] = bindPhoneRow(list)) != null);
        row[0].itemView.findViewById(com.obsanor.task.R.id.item_task_submit_tv).performClick();
        Intent login = TestApp.next();
        // The row opens login marked with FROM "task_login".
        assertEquals("task_login", login.getStringExtra(LoginActivity.FROM));

        GameCenterUser user = phoneLogin(login, newPhone());
        assertTrue(user.isPhoneBind());
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        // After the phone login the backend account reaches 500.
        TestApp.await(() -> account.score == 500);
    }

    static GameCenterUser loggedInWithAPhone() {
        guest();
        return phoneLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), newPhone());
    }

    @Test
    public void facebookSignInResultMakesTheAccountThenAsksForAPhone() {
        guest();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // what FaceBookLoginService hands on from the SDK's profile (the SDK's own callback needs FacebookSdk started, which fetches from its host)
        ThirdInfo info = new ThirdInfo();
        // The login type, id, name and Base64 JSON are filled in as the third-party service would
        // hand them to LoginService.
        info.setLoginType("facebook");
        info.setId("fb" + newPhone());
        info.setName("Dev Patel");
        info.setInfo_json(Base64Util.encode("{\"id\":\"" + info.getId() + "\",\"name\":\"Dev Patel\"}"));
        // thirdLogin is called directly; the open login screen finishes once the sign-in succeeds.
        LoginService.getInstance().thirdLogin(info);
        TestApp.await(login::isFinishing);
        GameCenterUser user = TestApp.loginMgr().getGameCenterUser();
        assertEquals("facebook", user.getIdentityType());
        assertEquals("Dev Patel", user.getNickName());
        assertFalse(user.isPhoneBind());
        // An account with no phone is followed by the bind-phone screen.
        assertTrue(TestApp.next().getBooleanExtra(LoginActivity.BIND_PHONE, false));
    }

    @Test
    public void startRestoresTheSavedUserRatherThanLoggingInAsAGuest() {
        GameCenterUser user = loggedInWithAPhone();
        TestApp.loginMgr().loadLocalUserInfo();
        // loadLocalUserInfo puts a new user object in place, so the wait is on reference
        // inequality; uid and token must still match the saved login.
        TestApp.await(() -> TestApp.loginMgr().getGameCenterUser() != user);
        GameCenterUser restored = TestApp.loginMgr().getGameCenterUser();
        assertEquals(user.getUid(), restored.getUid());
        assertEquals(user.getToken(), restored.getToken());
        assertTrue(TestApp.loginMgr().isLogin());
    }

    @Test
    public void updateNicknameSavesItOnTheAccount() {
        GameCenterUser user = loggedInWithAPhone();
        TestApp.loginMgr().updateNickName("Kiran");
        TestApp.await(() -> "Kiran".equals(TestApp.loginMgr().getGameCenterUser().getNickName()));
        assertEquals("Kiran", TestApp.backend().users.byUid(user.getUid()).nickname);
    }

    @Test
    public void profileScreenRefreshesTheAccountDetail() {
        GameCenterUser user = loggedInWithAPhone();
        // The nickname is changed only on the backend; opening the profile must fetch it.
        TestApp.backend().users.byUid(user.getUid()).nickname = "Changed elsewhere";
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestApp.await(() -> "Changed elsewhere".equals(TestApp.loginMgr().getGameCenterUser().getNickName()));
        assertEquals("Changed elsewhere", ((TextView) profile.findViewById(com.telteto.obsanor.app.R.id.profile_nick_name_tv)).getText().toString());
    }

    @Test
    public void logOutFromSettingsEndsTheTokenAndLeavesTheDevicesGuest() {
        GameCenterUser user = loggedInWithAPhone();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(com.telteto.obsanor.app.R.id.setting_log_out).performClick();
        settings.findViewById(com.telteto.obsanor.app.R.id.logout_sure_login_btn).performClick();
        TestApp.await(() -> TestApp.loginMgr().getGameCenterUser() != null && !TestApp.loginMgr().isLogin());
        // Logout removes the token on the backend, so looking it up gives null.
        assertNull(TestApp.backend().users.byToken(user.getUid(), user.getToken()));
        assertEquals("guest", TestApp.loginMgr().getGameCenterUser().getIdentityType());
    }

    @Test
    public void aTokenNoLongerValidDropsTheUserToTheGuestWithATip() {
        GameCenterUser user = loggedInWithAPhone();
        // the login's own follow-up requests answered first: only the rename carries the old token,
        // so no late refusal drops the next test's user
        TestApp.settle();
        // the account logs out on another device
        TestApp.backend().users.logout(TestApp.backend().users.byUid(user.getUid()));
        // The rename is the first request with the now invalid token; its refusal drops the app to
        // the guest.
        TestApp.loginMgr().updateNickName("Never saved");
        TestApp.await(() -> TestApp.loginMgr().getGameCenterUser() != null && !TestApp.loginMgr().isLogin());
        // and any other answer to the old token is in before the next test signs in
        TestApp.settle();
        TestApp.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_invalid_tip), ShadowToast.getTextOfLatestToast());
        // The refused rename must not reach the account.
        assertNotEquals("Never saved", TestApp.backend().users.byUid(user.getUid()).nickname);
    }

    @Test
    public void networkRequestsCarryTheLoggedInUsersUid() {
        GameCenterUser guest = guest();
        // The uid in the network layer's public params follows the current user, from the guest to
        // the phone account.
        assertEquals(guest.getUid(), NetworkManager.getInnerPublicParams().get("uid"));
        GameCenterUser user = phoneLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), newPhone());
        assertEquals(user.getUid(), NetworkManager.getInnerPublicParams().get("uid"));
    }

    /** A tap after the app's double-tap window (500 ms), which drops a second tap inside it. */
    static void tap(View view) {
        // Parking 600 ms keeps this tap outside the 500 ms window after the previous one.
        LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(600));
        view.performClick();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent's target is checked before the activity is built from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The withdraw screen, once it shows the user's 20 in cash, with its first amount (10) picked. */
    static WithdrawActivity withdraw(Intent intent) {
        WithdrawActivity withdraw = open(WithdrawActivity.class, intent);
        TextView cash = withdraw.findViewById(com.obsanor.task.R.id.user_amount_tv);
        RadioGridGroup amounts = withdraw.findViewById(com.obsanor.task.R.id.amount_group);
        // The wait needs both the cash text starting "20" and the amount buttons loaded; the first
        // amount is then picked and must register as checked.
        TestApp.await(() -> cash.getText().toString().startsWith("20") && amounts.getChildCount() > 0);
        amounts.getChildAt(0).performClick();
        assertNotEquals(View.NO_ID, amounts.getCheckedId());
        return withdraw;
    }

    @Test
    public void aGuestLogsInWithAPhoneThenWithdrawAndShopRedeemGoPastTheLoginAndPhoneChecks() {
        GameCenterUser guest = guest();
        // The guest gets 20 in cash on the backend, which the withdraw helper expects to see.
        TestApp.backend().users.byUid(guest.getUid()).money = 20;
        GameCenterActivity center = meTab();
        tap(center.findViewById(com.telteto.obsanor.app.R.id.center_me_money_ll));
        Intent withdrawIntent = TestApp.next();
        WithdrawActivity withdraw = withdraw(withdrawIntent);
        tap(withdraw.findViewById(com.obsanor.task.R.id.redeem_btn));
        Intent login = TestApp.next();
        // Redeeming as a guest goes to login marked with FROM "redeem_login".
        assertEquals("redeem_login", login.getStringExtra(LoginActivity.FROM));

        GameCenterUser user = phoneLogin(login, newPhone());
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        // The new account is funded on the backend before the withdraw screen is built again.
        account.money = 20;
        account.score = 100000;
        // the user info the login asked for comes back first: the screen's own request is
        // dropped while that one is out
        TestApp.settle();
        // The withdraw screen is built again from the same intent, now for the logged-in user.
        WithdrawActivity again = withdraw(withdrawIntent);
        tap(again.findViewById(com.obsanor.task.R.id.redeem_btn));
        // With a login and a bound phone, redeem now opens the next withdraw screen instead of
        // login.
        assertEquals(PaytmActivity.class.getName(), TestApp.next().getComponent().getClassName());

        tap(center.findViewById(com.telteto.obsanor.app.R.id.center_me_coin_ll));
        ShopListActivity shop = open(ShopListActivity.class, TestApp.next());
        RecyclerView goods = shop.findViewById(com.obsanor.shop.R.id.shop_list);
        TestApp.await(() -> goods.getChildCount() > 0);
        // The first goods in the shop list opens the redeem screen, where an e-mail is entered
        // before submitting.
        goods.getChildAt(0).performClick();
        RedeemActivity redeem = open(RedeemActivity.class, TestApp.next());
        ((EditText) redeem.findViewById(com.obsanor.shop.R.id.act_redeem_email_et)).setText("asha@example.com");
        redeem.findViewById(com.obsanor.shop.R.id.act_redeem_btn).performClick();
        // A successful redeem takes coins from the backend account, so the score falls below
        // 100000.
        TestApp.await(() -> account.score < 100000);
    }
}
