/*
 * Seeds score entries in the backend and checks the record screens. The first test opens the coin
 * and cash screen and reads its three pages in turn: all, cash and coins. The second redeems an
 * item through ApiService and then reads the shop history. earn writes a score entry, page returns
 * a page fragment's view once it exists, and TestApp.rows returns a list once it has the expected
 * row count. TestApp.settle runs after each test.
 */
package com.obsanor.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.network.ApiService;
import com.obsanor.record.ui.RecordActivity;
import com.obsanor.record.ui.record.CoinAndCashRecordActivity;
import com.obsanor.task.common.appjoint.ISPRecordMgr;
import com.telteto.obsanor.app.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Users;

/** The records: coins and cash together, cash alone, coins alone, and the shop's redeem history. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    @After
    public void settle() {
        TestApp.settle();
    }

    private static void earn(Users.User account, String name, String score, String type) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("score", score);
        // As the test below uses it, score_type "1" is a coin entry and "2" a cash entry.
        entry.put("score_type", type);
        TestApp.backend().users.record(account, "score", entry);
    }

    /** The text of a row; each list ends in a "no more" row. */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static View page(CoinAndCashRecordActivity screen, int index) {
        // Pages are taken by their index among the manager's fragments, so 0, 1 and 2 assume the
        // all, cash and coins pages were added in that order.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(index);
        TestApp.await(() -> page.getView() != null);
        return page.getView();
    }

    @Test
    public void coinAndCashRecordsListBothThenEachAlone() {
        Users.User account = TestApp.account();
        // The balances are set to match the two seeded entries. The coin header is expected to
        // read "70".
        account.score = 70;
        account.money = 1.5;
        earn(account, "Check-in", "70", "1");
        earn(account, "Invite friends", "1.50", "2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ISPService.getService(ISPRecordMgr.class).launchRecordCoinAndCashAct(host);
        Intent next = TestApp.next();
        assertEquals(CoinAndCashRecordActivity.class.getName(), next.getComponent().getClassName());
        CoinAndCashRecordActivity screen = Robolectric.buildActivity(CoinAndCashRecordActivity.class, next).setup().get();

        TestApp.await(() -> "70".contentEquals(((TextView) screen.findViewById(R.id.coin_record_tv)).getText()));
        // Three rows means two entries plus the trailing "no more" row. The entry seeded last is
        // listed first.
        RecyclerView all = TestApp.rows(page(screen, 0), R.id.frm_rch_contact_recycler_view, 3);
        assertEquals("Invite friends", text(all, 0, R.id.tv_content));
        assertEquals("Check-in", text(all, 1, R.id.tv_content));

        TestApp.tap(screen.findViewById(R.id.cash_record_btn));
        // The cash page holds one entry plus the "no more" row.
        RecyclerView cash = TestApp.rows(page(screen, 1), R.id.frm_rch_contact_recycler_view, 2);
        assertEquals("Invite friends", text(cash, 0, R.id.tv_content));

        TestApp.tap(screen.findViewById(R.id.coin_record_btn));
        // The coins page uses a different list id from the other two pages.
        RecyclerView coins = TestApp.rows(page(screen, 2), R.id.contact_recycler_view, 2);
        assertEquals("Check-in", text(coins, 0, R.id.tv_content));
    }

    @Test
    public void shopHistoryListsTheRedeemedCard() {
        Users.User account = TestApp.account();
        account.score = 1500;
        boolean[] redeemed = new boolean[1];
        // The callback is a Kotlin function returning Unit, so the Java lambda returns null. The
        // flag is set only when the result is non-null and reports success.
        ApiService.INSTANCE.goodsExchange("301", "me@mail.example", "89", result -> {
            redeemed[0] = result != null && result.isSuccess();
            return null;
        });
        TestApp.await(() -> redeemed[0]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ISPService.getService(ISPRecordMgr.class).launchShopRecordAct(host);
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class, TestApp.next()).setup().get();

        assertEquals(screen.getString(R.string.shop_record_title), ((TextView) screen.findViewById(R.id.top_title_text)).getText().toString());
        RecyclerView list = TestApp.rows(screen.getWindow().getDecorView(), R.id.contact_recycler_view, 2);
        // The redeemed item shows a price of "₹10" and the freeze status.
        assertEquals("₹10", text(list, 0, R.id.price_tv));
        assertEquals(screen.getString(R.string.shop_status_freeze), text(list, 0, R.id.state_text_iv));
    }
}
