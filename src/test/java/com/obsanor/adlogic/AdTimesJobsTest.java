package com.obsanor.adlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonPrimitive;
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig;
import com.obsanor.adlogic.ad.AdLoadListener;
import com.obsanor.base.ui.BaseActivity;
import com.obsanor.config.AdConfigLogic;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote config's daily caps per network and unit, read when the app's first ad is prepared
 * (a class of its own: the process must not have prepared an ad before).
 */
@RunWith(RobolectricTestRunner.class)
public class AdTimesJobsTest {

    @Test
    public void aNetworkThatReachedItsDailyShowsIsSkippedUntilNoneIsLeft() {
        TestApp.user();
        String placement = "task_page_watch_reward";
        // the stand-in asks unity, then facebook, for this placement: one show a day each
        String caps = "[{\"enable\":1,\"platform\":\"unity\",\"unitId\":\"" + placement + "\",\"max_show\":1},"
                + "{\"enable\":1,\"platform\":\"facebook\",\"unitId\":\"" + placement + "\",\"max_show\":1}]";
        TestApp.putAdControl("ad_times", System.currentTimeMillis() / 1000, "configs", new JsonPrimitive(caps));
        RemoteConfig.INSTANCE.fetchUpdate();
        TestApp.await(() -> caps.equals(AdConfigLogic.Companion.getAdTimesConfigs()));

        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AdLogic ads = AdLogic.getInstance();
        String[] failed = new String[1];
        ads.addAdLoadListener(new AdLoadListener() {
            @Override
            public void onLoadError(String id, int errorCode, String errorMsg) {
                failed[0] = id;
            }
        });
        ads.prepare(activity, placement);
        // the first network's ad, then the second's once the first has shown its one
        for (int shows = 0; shows < 2; shows++) {
            TestApp.await(() -> ads.isAdReady(placement));
            assertTrue(AdLogicJobsTest.watched(activity, placement));
        }
        // both have shown theirs today: the next load skips them and fails
        TestApp.await(() -> failed[0] != null);
        assertEquals(placement, failed[0]);
        assertFalse(ads.isAdReady(placement));
    }
}
