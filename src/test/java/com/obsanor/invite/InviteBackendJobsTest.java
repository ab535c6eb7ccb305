/*
 * Checks the invite page's share button. A messaging package is registered in Robolectric's
 * package manager, and then a tap on the button must start an intent aimed at that package whose
 * text carries the user's invite code as the test backend holds it. The tap waits for both the
 * button and ISPInviteMgr's invite info, so the share finds that info loaded.
 */
package com.obsanor.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.task.common.appjoint.ISPInviteMgr;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The invite page's share, on the invite task the stand-in gives the user. */
@RunWith(RobolectricTestRunner.class)
public class InviteBackendJobsTest {

    @Test
    public void inviteButtonSharesTheUsersCodeOnWhatsApp() {
        GameCenterUser user = TestApp.user();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing the package makes the app's lookup for it succeed, so the share goes to that
        // package.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        center.changeToInviteFrm("invite");
        TestApp.await(() -> center.findViewById(R.id.invite_btn_layout) != null
                && ISPService.getService(ISPInviteMgr.class).getInviteFriendInfo() != null);

        center.findViewById(R.id.invite_btn_layout).performClick();
        Intent[] share = new Intent[1];
        // Once an intent is caught, share[0] != null short-circuits, so later polls cannot
        // overwrite it.
        TestApp.await(() -> share[0] != null || (share[0] = Shadows.shadowOf(center).getNextStartedActivity()) != null);
        assertEquals("com.whatsapp", share[0].getPackage());
        String code = TestApp.backend().users.byUid(user.getUid()).invite_code;
        String text = share[0].getStringExtra(Intent.EXTRA_TEXT);
        // The share text is passed as the failure message, so a failing run shows what was
        // actually sent.
        assertTrue(text, text.contains(code));
    }
}
