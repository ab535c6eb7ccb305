/*
 * Checks the app's start path: the welcome screen asks to open the main screen and the login
 * completes. The main screen is then built from that same intent, and each of its four tabs must
 * add its tagged fragment. TestApp.await pumps the main looper while asynchronous steps catch up.
 */
package com.telteto.obsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.telteto.obsanor.app.ui.center.GameCenterActivity;
import com.telteto.obsanor.app.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the welcome screen activates the device, logs in and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeOpensTheMainScreenWithItsFourTabs() {
        // The backend must be listening on the server setting's port before the welcome screen
        // sends its requests.
        TestApp.backend();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // This waits until the welcome screen has asked to start its next screen.
        Intent next = TestApp.next();
        assertEquals(GameCenterActivity.class.getName(), next.getComponent().getClassName());
        // The login may finish after that intent is sent, so the test waits for the user before
        // building the main screen.
        TestApp.await(() -> TestApp.loginMgr().getGameCenterUser() != null);

        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class, next).setup().get();
        // The home tab is added asynchronously, while the later switches are checked right away.
        TestApp.await(() -> center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME) != null);
        center.changeToTaskFrm();
        assertNotNull(center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_TASK));
        center.changeToInviteFrm("invite");
        assertNotNull(center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_INVITE));
        // The Me tab is reached through its menu button, so the click handler is covered as well
        // as the switch methods.
        center.findViewById(R.id.center_menu_me_btn).performClick();
        assertNotNull(center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_ME));
    }
}
