/*
 * Tests of the coin shop: its goods list with the user's coins, a successful redeem by a
 * phone-bound user, and several refusals that must leave coins and orders unchanged. The coins
 * helper writes a score to the backend's user record and reloads the app's task info until the app
 * reports the same score, so screens opened afterwards read it. redeemFirstGood opens the shop
 * through its service, taps the first good and returns the redeem screen. After each test the
 * bound phone is cleared, so a test that bound one does not turn the next test's user into a phone
 * user.
 */
package com.obsanor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.login.ui.login.LoginActivity;
import com.obsanor.shop.ui.list.ShopListActivity;
import com.obsanor.shop.ui.redeem.RedeemActivity;
import com.obsanor.task.common.appjoint.ISPShopMgr;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.telteto.obsanor.app.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Users;

/** The coin shop: the goods list opened from the app, and redeeming a good for an e-mailed card. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    @After
    public void guestAgain() {
        // Tests bind a phone, and clearing it here puts the user back to a guest for the next
        // test.
        TestApp.bindPhone(null);
    }

    /** The user's coins on the stand-in, as the app has them after its refresh (the main screen's). */
    private static Users.User coins(long score) {
        Users.User account = TestApp.backend().users.byUid(TestApp.user().getUid());
        // Written straight into the backend's record; the app only sees it after the reload below.
        account.score = score;
        ISPTaskMgr tasks = ISPService.getService(ISPTaskMgr.class);
        tasks.loadUserTaskInfo(true);
        // Waiting for the exact score ensures the app holds the new value, not an older refresh.
        TestApp.await(() -> tasks.getUserTaskInfo() != null && tasks.getUserTaskInfo().getScore() == score);
        return account;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the shop as the app does, taps its first good and returns the redeem screen. */
    private static RedeemActivity redeemFirstGood() {
        ISPService.getService(ISPShopMgr.class).open(TestApp.host());
        ShopListActivity shop = TestApp.open(ShopListActivity.class);
        RecyclerView list = shop.findViewById(R.id.shop_list);
        // A row must exist before child 0 can be tapped.
        TestApp.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        return TestApp.open(RedeemActivity.class);
    }

    private static void redeem(RedeemActivity redeem, String email) {
        ((EditText) redeem.findViewById(R.id.act_redeem_email_et)).setText(email);
        redeem.findViewById(R.id.act_redeem_btn).performClick();
    }

    @Test
    public void shopListsTheGoodsAndTheUsersCoins() {
        coins(1234);
        ISPService.getService(ISPShopMgr.class).open(TestApp.host());
        ShopListActivity shop = TestApp.open(ShopListActivity.class);
        RecyclerView list = shop.findViewById(R.id.shop_list);
        // Waits for all three goods and for the header to show the 1234 set above.
        TestApp.await(() -> list.getAdapter() != null && list.getChildCount() == 3
                && "1234".equals(text(shop.getWindow().getDecorView(), R.id.user_score_text)));
        View first = list.getChildAt(0);
        assertEquals("Amazon Gift Card ₹10", text(first, R.id.amazon_card_title_text));
        assertEquals("1000 coins", text(first, R.id.amazon_card_fee_text));
        // Only the suffix is checked, since the count redeemed so far may vary.
        assertTrue(text(first, R.id.amazon_card_amount_text).endsWith("/5 redeemed today"));
    }

    @Test
    public void phoneUserRedeemsAGoodForItsCoins() {
        // Bound before the redeem so the tap is not diverted to login.
        TestApp.bindPhone("9876543210");
        Users.User account = coins(1500);
        RedeemActivity redeem = redeemFirstGood();
        // The e-mail field shows once the good's details have loaded.
        TestApp.await(() -> redeem.findViewById(R.id.act_redeem_email_ll).getVisibility() == View.VISIBLE);
        assertEquals("Redeem", text(redeem.getWindow().getDecorView(), R.id.act_redeem_btn));

        redeem(redeem, "someone@mail.example");
        // 1500 coins minus the 1000-coin fee leaves 500; the test waits on the backend and on the
        // result dialog together.
        TestApp.await(() -> account.score == 500 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_redeem_tip) != null);
        assertEquals("Redeemed!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_redeem_tip));
        // The order is the history entry whose field is "exchange"; get() throws if the redeem
        // left none.
        Map<String, Object> order = account.history.stream().filter(e -> "exchange".equals(e.get("field"))).findFirst().get();
        // The typed address travels with the order in ext_info.
        assertTrue(String.valueOf(order.get("ext_info")).contains("someone@mail.example"));
    }

    @Test
    public void badEmailTooFewCoinsAGuestAndARefusedExchangeSpendNothing() {
        Users.User account = coins(1500);
        // Counted now so the end can show that no order was added by any of the attempts.
        long orders = account.history.stream().filter(e -> "exchange".equals(e.get("field"))).count();
        // a guest is sent to log in
        RedeemActivity redeem = redeemFirstGood();
        TestApp.await(() -> redeem.findViewById(R.id.act_redeem_email_ll).getVisibility() == View.VISIBLE);
        redeem(redeem, "someone@mail.example");
        // As a guest, the tap opens the login screen instead of placing an order.
        assertEquals(LoginActivity.class.getName(), TestApp.next().getComponent().getClassName());

        TestApp.bindPhone("9876543210");
        // One address has no @ and one has nothing after it; each leaves the same error on screen.
        for (String email : new String[] {"someone.mail.example", "someone@"}) {
            redeem(redeem, email);
            assertEquals("Please enter a valid e-mail address", text(redeem.getWindow().getDecorView(), R.id.act_redeem_email_err));
        }
        // the coins went elsewhere after the screen read them: the backend refuses, the app says why
        account.score = 999;
        // The screen still holds 1500, so it sends the request; the backend has only 999, below
        // the 1000 fee, and refuses.
        redeem(redeem, "someone@mail.example");
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_redeem_tip) != null);
        assertEquals("Not enough coins", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_redeem_tip));
        // The refused exchange took nothing.
        assertEquals(999, account.score);

        // once the app has the coins again (the main screen refreshes them), a new screen shows the
        // shortage and ignores the tap
        coins(999);
        RedeemActivity again = redeemFirstGood();
        // With 999 known to the app, the new screen's button reads the shortage before any tap.
        TestApp.await(() -> "Not enough coins".equals(text(again.getWindow().getDecorView(), R.id.act_redeem_btn)));
        redeem(again, "someone@mail.example");
        assertEquals(999, account.score);
        // No exchange order was recorded across all the attempts.
        assertEquals(orders, account.history.stream().filter(e -> "exchange".equals(e.get("field"))).count());
    }
}
