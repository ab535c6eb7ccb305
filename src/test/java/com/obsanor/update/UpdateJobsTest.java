/*
 * Robolectric tests of the app-update flow on the main screen. publish writes an "update" section
 * into the test backend's remote config, refetches it, and waits until the update manager reports
 * the chosen enable and force flags. The @After method publishes the update switched off, so each
 * test ends with no offer. mainScreen logs a user in and waits for the home tab, after which the
 * tests look for the update dialog's views or open the forced-update screen. The forced case
 * follows the download through Robolectric's shadow DownloadManager to the installer intent and
 * the registered receivers.
 */
package com.obsanor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig;
import com.obsanor.base.AppLocalSaveUtil;
import com.obsanor.base.appjoint.ISPUpdateMgr;
import com.obsanor.update.ui.force.ForceUpdateActivity;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.down.R;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDownloadManager;

/** The update check at the main screen's start: a new version offered once a day, a forced one always. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * Seconds since the epoch at class load. Each publish increments it before use, so every
     * section published in this run carries a larger utime than the one before.
     */
    private static long utime = System.currentTimeMillis() / 1000;

    /** The remote config's "update" section on the stand-in, and the app's config fetch taking it up. */
    private static void publish(boolean enable, boolean force) throws PackageManager.NameNotFoundException {
        // The installed version code serves twice: vercs targets the switch at this build, and
        // version_code offers one higher, so the offered version is always newer than the
        // installed one.
        long version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).getLongVersionCode();
        JsonObject target = new JsonObject();
        JsonArray codes = new JsonArray();
        codes.add(version);
        target.add("vercs", codes);
        JsonObject onOff = new JsonObject();
        // The pre-increment gives one fresh utime that the switch, the config and the section all
        // share.
        onOff.addProperty("utime", ++utime);
        // enable is sent as the number 1 or 0, while force_update below is sent as a JSON boolean.
        onOff.addProperty("enable", enable ? 1 : 0);
        onOff.add("target_version", target);
        JsonObject config = new JsonObject();
        config.addProperty("utime", utime);
        config.addProperty("version_name", "9.9.9");
        config.addProperty("version_code", version + 1);
        config.addProperty("title", "A new version");
        config.addProperty("description", "Faster quizzes");
        config.addProperty("download_url", "https://downloads.example/app.apk");
        config.addProperty("force_update", force);
        JsonObject section = new JsonObject();
        section.addProperty("utime", utime);
        section.add("switch", onOff);
        section.add("config", config);
        // The write holds the config object's monitor, so it cannot interleave with other code
        // that synchronizes on that object.
        synchronized (TestApp.backend().config) {
            // Gson's add replaces an existing "update" member, so repeated publishes leave only
            // the latest section.
            TestApp.backend().config.sections.add("update", section);
        }
        RemoteConfig.INSTANCE.fetchUpdate();
        ISPUpdateMgr update = ISPService.getService(ISPUpdateMgr.class);
        // The manager may not hold the new values when fetchUpdate returns, so the helper polls
        // until both flags match. For publish(false, false) that means no new version and no
        // forced update.
        TestApp.await(() -> update.hasNewVersion() == enable && update.isForceUpdate() == force);
    }

    /**
     * JUnit runs this after every test, failing ones included, so no offer or forced update
     * carries into the next test.
     */
    @After
    public void noUpdate() throws PackageManager.NameNotFoundException {
        publish(false, false);
    }

    private static GameCenterActivity mainScreen() {
        TestApp.user();
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // Setup alone is not relied on to attach the home fragment, so the helper waits for the
        // fragment tagged TAB_HOME.
        TestApp.await(() -> center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME) != null);
        return center;
    }

    /**
     * Assumes the id names a TextView under root. A missing view throws NullPointerException, and
     * another view type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewVersionIsOfferedOnceADayAndMarkedOnTheMeTab() throws PackageManager.NameNotFoundException {
        // With enable on and force off, the first start shows the update dialog inside the main
        // screen, found by its title view.
        publish(true, false);
        GameCenterActivity center = mainScreen();
        TestApp.await(() -> center.findViewById(R.id.frm_update_title) != null);
        assertEquals("A new version", text(center.getWindow().getDecorView(), R.id.frm_update_title));
        assertEquals("9.9.9", text(center.getWindow().getDecorView(), R.id.frm_update_ver));
        // The Me tab's ids come from the app module's R, while the dialog's ids come from the
        // imported down module's R.
        center.findViewById(com.telteto.obsanor.app.R.id.center_menu_me_btn).performClick();
        TestApp.await(() -> center.findViewById(com.telteto.obsanor.app.R.id.center_me_update_red_point) != null);
        assertEquals(View.VISIBLE, center.findViewById(com.telteto.obsanor.app.R.id.center_me_update_red_point).getVisibility());
        // "later" closes the offer, not the main screen
        center.findViewById(R.id.frm_cancel_btn).performClick();
        TestApp.await(() -> center.findViewById(R.id.frm_update_title) == null);
        assertFalse(center.isFinishing());

        // the same day, a second start offers nothing
        GameCenterActivity again = mainScreen();
        ISPService.getService(ISPUpdateMgr.class).checkAppUpdateEveryDay();
        assertFalse(ISPService.getService(ISPUpdateMgr.class).isCurShowUpdateFrm());
        assertNull(again.findViewById(R.id.frm_update_title));
    }

    @Test
    public void aForcedUpdateHoldsTheUserUntilItDownloads() throws PackageManager.NameNotFoundException {
        // With force on, the update is shown on ForceUpdateActivity instead of the dialog, and the
        // test opens that screen to inspect it.
        publish(true, true);
        mainScreen();
        ForceUpdateActivity force = TestApp.open(ForceUpdateActivity.class);
        assertEquals("A new version", text(force.getWindow().getDecorView(), R.id.act_update_title));
        assertEquals("Faster quizzes", text(force.getWindow().getDecorView(), R.id.act_update_desc));
        // Back is swallowed, so the forced screen stays open.
        force.onBackPressed();
        assertFalse(force.isFinishing());

        force.findViewById(R.id.act_update_btn).performClick();
        // The button's label changes to the downloading text, and exactly one request reaches the
        // shadow DownloadManager.
        assertEquals("Downloading…", text(force.getWindow().getDecorView(), R.id.act_update_btn));
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) force.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // the system's download manager reports the APK done: the installer opens on it, and the
        // screen offers to install it
        long id = Long.parseLong(AppLocalSaveUtil.getAppDownloadInfo().split(",")[0]);
        // The status is set to successful before the completion broadcast, which carries the same
        // id in EXTRA_DOWNLOAD_ID.
        Shadows.shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        force.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Lets the broadcast's handling finish before the started activities are read.
        TestApp.settle();
        Intent installer = Shadows.shadowOf(force.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK's file name is built from the offered version_name, here upgrade_9.9.9.apk.
        assertEquals("upgrade_9.9.9.apk", installer.getData().getLastPathSegment());
        assertEquals(force.getString(R.string.install), text(force.getWindow().getDecorView(), R.id.act_update_btn));

        // offered again at the next start, the same day; closed, that screen leaves no receiver
        mainScreen();
        Intent downloaded = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Counts the receivers for DOWNLOAD_COMPLETE before the second forced screen exists. After
        // that screen is set up and destroyed, the count must be back at this number.
        int receivers = Shadows.shadowOf(force.getApplication()).getReceiversForIntent(downloaded).size();
        Intent again = TestApp.next();
        assertEquals(ForceUpdateActivity.class.getName(), again.getComponent().getClassName());
        // setup and then destroy run the whole lifecycle, so any receiver registered along the way
        // must be unregistered by its end.
        Robolectric.buildActivity(ForceUpdateActivity.class, again).setup().destroy();
        assertEquals(receivers, Shadows.shadowOf(force.getApplication()).getReceiversForIntent(downloaded).size());
    }
}
