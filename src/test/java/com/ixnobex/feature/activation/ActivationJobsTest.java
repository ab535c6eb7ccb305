/*
 * Runs activation under Robolectric through TestApp.user and checks the stored device id, A/B
 * slot, install time, channel and first-open time. The first test also uses the didRunnable hook:
 * setting it before startAppActivation lets the test wait until activation ends.
 */
package com.ixnobex.feature.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsanor.base.activation.ActivationUtil;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.app.GameCenterApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device activation at start, and the install attribution the app reads. */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {

    @Test
    public void theDeviceGetsItsIdFromTheServerAndKeepsItOnTheNextActivation() {
        TestApp.user();
        String did = ActivationUtil.getDid();
        assertEquals(32, did.length());
        // the server's split of devices into A/B slots, derived from the did it gave
        assertEquals(String.valueOf(Math.abs(did.hashCode() % 100)), ActivationUtil.getAbslot());
        assertTrue(ActivationUtil.getInstallTime() > 0);

        // A one-element array so the lambda can set the flag.
        boolean[] done = new boolean[1];
        // Set before activation starts, since runDidRunnable clears and runs whatever is stored
        // once a result or failure arrives.
        GameCenterApplication.getApplication().didRunnable = () -> done[0] = true;
        ActivationUtil.startAppActivation();
        TestApp.await(() -> done[0]);
        // The second activation must keep the first id.
        assertEquals(did, ActivationUtil.getDid());
    }

    @Test
    public void aPlayBuildWithoutAChannelInItsApkCountsAsGooglePlay() {
        TestApp.user();
        assertEquals(ActivationUtil.GOOGLE_PAY_CHA, ActivationUtil.getChannel());
        assertTrue(ActivationUtil.getFirstOpenTime() > 0);
    }
}
