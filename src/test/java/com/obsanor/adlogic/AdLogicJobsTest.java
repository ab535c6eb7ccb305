package com.obsanor.adlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obsanor.adlogic.ad.AdLoadListener;
import com.obsanor.base.ui.BaseActivity;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** Ads as the app's screens use them: prepare a placement, show it, the reward and the ad statistics. */
@RunWith(RobolectricTestRunner.class)
public class AdLogicJobsTest {

    /** Prepares the placement as a screen does each time it shows, until an ad is ready. */
    private static void prepared(Activity activity, String placement) {
        AdLogic ads = AdLogic.getInstance();
        TestApp.await(() -> {
            if (!ads.isAdReady(placement) && !ads.isAdLoading(placement)) {
                ads.prepare(activity, placement);
            }
            return ads.isAdReady(placement);
        });
    }

    /** Shows the placement's ready ad and answers whether it rewarded the user. */
    static boolean watched(Activity activity, String placement) {
        Boolean[] rewarded = new Boolean[1];
        AdLogic.getInstance().show(activity, placement, done -> {
            rewarded[0] = done;
            return Unit.INSTANCE;
        }, null);
        TestApp.await(() -> rewarded[0] != null);
        return rewarded[0];
    }

    @Test
    public void aRewardedPlacementLoadsShowsRewardsAndIsCounted() {
        TestApp.user();
        List<Map<String, String>> events = TestApp.events();
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AdLogic ads = AdLogic.getInstance();
        String placement = "task_page_watch_reward";
        prepared(activity, placement);

        assertTrue(watched(activity, placement));
        // the mediator counts the impression and the close of the placement
        TestApp.await(() -> TestApp.event(events, "ad_mediator_action", "act", "close", "placeid", placement) != null);
        assertNotNull(TestApp.event(events, "ad_mediator_action", "act", "imp", "placeid", placement));
        // and a fresh ad is loaded for the next show
        TestApp.await(() -> ads.isAdReady(placement));
    }

    @Test
    public void aPlacementWithoutAnAdFailsItsShowAndOldAdsAreDropped() {
        TestApp.user();
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AdLogic ads = AdLogic.getInstance();
        String[] failed = new String[1];
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onLoadError(String id, int errorCode, String errorMsg) {
                failed[0] = id + ":" + errorCode;
            }
        };
        ads.addAdLoadListener(listener);
        try {
            // no network serves this placement
            ads.prepare(activity, "test_page");
            TestApp.await(() -> failed[0] != null);
            assertEquals("test_page:6", failed[0]);
            Boolean[] shown = new Boolean[1];
            ads.show(activity, "test_page", done -> {
                shown[0] = done;
                return Unit.INSTANCE;
            }, null);
            assertFalse(shown[0]);

            // a loaded ad older than the timeout is dropped and no longer ready
            String placement = "slot_page_go_reward";
            prepared(activity, placement);
            ads.removeTimeOutAd(0);
            assertFalse(ads.isAdReady(placement));
        } finally {
            ads.removeAdLoadListener(listener);
        }
    }
}
