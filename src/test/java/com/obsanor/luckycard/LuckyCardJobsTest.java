/*
 * Drives the lucky-card screen under Robolectric and checks, against the backend's account record,
 * what flipping a card pays. openCards opens the screen through the lucky-card service and waits
 * for the flop label. coinCard picks a face-down card whose face starts with "+" but not "+₹".
 * rewardDialog returns the reward dialog only while it shows. The tests run in name order: a_
 * flips while the round is live, and b_ drops the round first, then flips, expecting no pay and
 * the timer.
 */
package com.obsanor.luckycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.task.common.appjoint.ISPLuckyCardMgr;
import com.obsanor.luckycard.ui.luckycard.LuckyCardActivity;
import com.obsanor.network.ApiService;
import com.telteto.obsanor.app.TestApp;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Users;

/**
 * Lucky cards: flipping a card pays what it hides. The device's account keeps its round on the
 * stand-in from test to test, so the flip runs before the round is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LuckyCardJobsTest {

    /** Opens the screen as the task centre does and waits for the nine cards to be dealt. */
    private static ViewGroup openCards() {
        TestApp.user();
        ISPService.getService(ISPLuckyCardMgr.class).openLuckyCard(TestApp.host());
        LuckyCardActivity act = TestApp.open(LuckyCardActivity.class);
        ViewGroup cards = act.findViewById(R.id.act_lc_lucky_card_view);
        // The flop label turning visible is taken as the sign that dealing has finished; the view
        // is looked up again on each poll.
        TestApp.await(() -> act.findViewById(R.id.act_lc_flop_card_tv).getVisibility() == View.VISIBLE);
        return cards;
    }

    /** A face-down card that hides coins (its face reads "+n"), or null. */
    private static View coinCard(ViewGroup cards) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            String face = ((TextView) card.findViewById(R.id.layout_lucky_card_front_text)).getText().toString();
            // Coin faces such as "+50" qualify, while cash faces such as "+₹1" are skipped. Only
            // cards whose back layer is still visible, that is not yet flipped, count.
            if (face.startsWith("+") && !face.startsWith("+₹")
                    && card.findViewById(R.id.layout_lucky_card_view_back_fl).getVisibility() == View.VISIBLE) {
                return card;
            }
        }
        // Null when the round has no unflipped coin card; the first test asserts on this.
        return null;
    }

    private static Dialog rewardDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the coin label counts, so another dialog or a dismissed
        // one gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.lc_dialog_reward_coin_tv) != null ? dialog : null;
    }

    @Test
    public void a_flippingACoinCardPaysItsCoins() {
        ViewGroup cards = openCards();
        Users.User account = TestApp.backend().users.byUid(TestApp.user().getUid());
        long before = account.score;
        View card = coinCard(cards);
        assertNotNull("no coin card in the round", card);
        String face = ((TextView) card.findViewById(R.id.layout_lucky_card_front_text)).getText().toString();
        ((ViewGroup) card).getChildAt(0).performClick();
        TestApp.await(() -> rewardDialog() != null);
        assertEquals(face, ((TextView) rewardDialog().findViewById(R.id.lc_dialog_reward_coin_tv)).getText().toString());
        // A face of "+50" gives substring(1) = "50", so the account's score must rise by exactly
        // 50 from the value read before the flip.
        assertEquals(before + Long.parseLong(face.substring(1)), account.score);
    }

    @Test
    public void b_aCardFlippedOnceTheRoundIsDroppedPaysNothingAndTheWaitShows() {
        ViewGroup cards = openCards();
        Users.User account = TestApp.backend().users.byUid(TestApp.user().getUid());
        long before = account.score;
        String[] dropped = new String[1];
        // The drop reply arrives in a callback, and the one-slot array lets the lambda record its
        // status. The await below holds the test until that reply comes, so the flip happens only
        // after the round is gone.
        ApiService.INSTANCE.flipCardDrop(reply -> {
            dropped[0] = String.valueOf(reply.getStatus());
            return kotlin.Unit.INSTANCE;
        });
        TestApp.await(() -> dropped[0] != null);

        ((ViewGroup) coinCard(cards)).getChildAt(0).performClick();
        // The timer lies outside the card container, so it is found from the root view.
        View timer = ((View) cards.getParent()).getRootView().findViewById(R.id.lucky_card_timer_root_cl);
        TestApp.await(() -> timer.getVisibility() == View.VISIBLE);
        assertEquals(before, account.score);
        assertEquals(null, rewardDialog());
    }
}
