package com.obsanor.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.adlogic.AdLogic;
import com.obsanor.promotion.ui.turn.WheelActivity;
import com.obsanor.task.common.appjoint.ISPPromotionMgr;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Users;

/** The lucky wheel's jobs that stopped in the app, and a spin. */
@RunWith(RobolectricTestRunner.class)
public class PromotionFixesTest {

    @Test
    public void theWheelShowsItsBackButtonBelowTheStatusBar() {
        TestApp.user();
        WheelActivity wheel = TestApp.open(WheelActivity.class, from -> ISPService.getService(ISPPromotionMgr.class).openTurnTable(from));

        View bar = wheel.findViewById(R.id.top_coin_and_cash_rl);
        View back = wheel.findViewById(R.id.btn_back);
        TestApp.await(() -> bar.getHeight() > 0 && back.getHeight() > 0);
        assertTrue(bar.getPaddingTop() > 0);
        assertEquals(bar.getPaddingTop() + back.getHeight(), bar.getHeight());
    }

    /** A free spin (after its ad) until the wheel stops on coins: the reward shows them, the user has them. */
    @Test
    public void freeSpinPaysTheCoinsTheRewardShows() {
        Users.User me = TestApp.account();
        long coins = me.score;
        WheelActivity wheel = TestApp.open(WheelActivity.class, from -> ISPService.getService(ISPPromotionMgr.class).openTurnTable(from));
        View spin = wheel.findViewById(R.id.free_remain_count_ll);
        TestApp.await(() -> ((TextView) wheel.findViewById(R.id.remain_count)).getText().toString()
                .equals(wheel.getString(R.string.free_spin)));
        // the prize is drawn by weight: spins (ten free a day) until one pays coins
        TextView count = wheel.findViewById(R.id.free_remain_count_tv);
        for (int i = 1; i <= 10 && me.score == coins; i++) {
            TestApp.await(() -> AdLogic.getInstance().isAdReady("turn_table_page_go_reward"));
            TestApp.tap(spin);
            String spun = "Spins today: " + i + "/10";
            TestApp.await(() -> spun.contentEquals(count.getText()));
            // the wheel turns for ten seconds, then shows what it stopped on
            ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        }
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.obsanor.reward.R.id.reward_svg) != null);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.playReward(reward).contains("+" + (me.score - coins)));
        TestApp.tap(reward.findViewById(com.obsanor.reward.R.id.reward_svg_fl_btn));
        assertFalse(reward.isShowing());
    }
}
