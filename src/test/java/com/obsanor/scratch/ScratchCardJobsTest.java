package com.obsanor.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.scratch.model.Icon;
import com.obsanor.scratch.model.ScratchCardDetail;
import com.obsanor.scratch.ui.detail.ScratchDetailAct;
import com.obsanor.scratch.ui.list.ScratchListAct;
import com.obsanor.scratch.viewmodel.ScratchDetailViewModel;
import com.obsanor.task.common.appjoint.ISPScratchMgr;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Users;

/** Scratch cards: scratching the mask off a card claims what it hides. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardJobsTest {

    /** The detail of the first card of the list, opened from the list as a user does. */
    private static ScratchDetailAct openFirstCard() {
        TestApp.user();
        TestApp.host();
        ISPService.getService(ISPScratchMgr.class).openScratchList("test");
        ScratchListAct list = TestApp.open(ScratchListAct.class);
        RecyclerView cards = list.findViewById(R.id.act_scratch_list_rv);
        TestApp.await(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        ScratchDetailAct detail = TestApp.open(ScratchDetailAct.class);
        TestApp.await(() -> detail(detail) != null);
        return detail;
    }

    private static ScratchCardDetail detail(ScratchDetailAct act) {
        return new ViewModelProvider(act).get(ScratchDetailViewModel.class).getScratchDetail().getValue();
    }

    private static int history(Users.User account) {
        synchronized (account.history) {
            return account.history.size();
        }
    }

    /**
     * Scratches the card off and waits for the claim's answer. The mask's own count of scratched
     * pixels can't run here (the test renderer doesn't clear them), so this is the call the mask
     * makes once three quarters are off.
     */
    private static void claim(ScratchDetailAct act) {
        act.openScratchCardReward();
        ScratchDetailViewModel model = new ViewModelProvider(act).get(ScratchDetailViewModel.class);
        TestApp.await(() -> Boolean.TRUE.equals(model.getHideLoadingDialog().getValue()));
    }

    @Test
    public void scratchingACardClaimsWhatItHides() {
        ScratchDetailAct act = openFirstCard();
        Users.User account = TestApp.backend().users.byUid(TestApp.user().getUid());
        ScratchCardDetail card = detail(act);
        int targets = 0;
        for (Icon icon : card.getIconList()) {
            targets += card.getTarget().equals(icon.getCode()) ? 1 : 0;
        }
        long score = account.score;
        double money = account.money;
        int entries = history(account);
        claim(act);
        if (targets >= 3) {
            assertEquals("Scratch card", account.history.get(0).get("name"));
            assertTrue(account.score > score || account.money > money);
            // the reward dialog (its amount is drawn into its animation)
            TestApp.await(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.findViewById(com.obsanor.reward.R.id.reward_svg) != null));
        } else {
            assertEquals(entries, history(account));
            assertEquals(score, account.score);
        }
    }

    @Test
    public void aCardScratchedTwicePaysOnce() {
        ScratchDetailAct first = openFirstCard();
        String id = first.getIntent().getStringExtra(ScratchDetailAct.ITEM_ID);
        String type = first.getIntent().getStringExtra(ScratchDetailAct.REWARD_TYPE);
        claim(first);
        Users.User account = TestApp.backend().users.byUid(TestApp.user().getUid());
        long score = account.score;
        double money = account.money;
        // the same card, opened again from a list still on screen
        ScratchDetailAct.Companion.launch(first, id, type);
        ScratchDetailAct again = TestApp.open(ScratchDetailAct.class);
        TestApp.await(() -> detail(again) != null);
        claim(again);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(score, account.score);
        assertEquals(money, account.money, 0);
    }
}
