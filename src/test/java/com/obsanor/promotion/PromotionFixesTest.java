package com.obsanor.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.promotion.ui.turn.WheelActivity;
import com.obsanor.task.common.appjoint.ISPPromotionMgr;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lucky wheel's jobs that stopped in the app (issue 10). */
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
}
