/*
 * Robolectric tests that drive the app's screens and check the results. The avatar test follows a
 * camera shot through a content URI into the crop screen, the cache test waits for a confirmation
 * toast, and the update test shows a prompt on the main screen and cancels it. Each of these first
 * calls TestApp.user() for a device id and a logged-in user, then uses TestApp.await to run the
 * main looper until asynchronous work shows. The update test also clears earlier ShowActEvent
 * subscribers from the process's default EventBus, which every test in the process shares. The
 * feedback test only checks state that the app's start leaves behind.
 */
package com.telteto.obsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnobex.feature.feedback.FeedbackApplication;
import com.ixnobex.feature.feedback.network.FeedbackNetworkManager;
import com.ixnobex.feature.update.bean.UpdateInfo;
import com.obsanor.base.event.ShowActEvent;
import com.obsanor.pancard.crop.CropImageActivity;
import com.obsanor.update.logic.UpdateLogic;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;
import com.telteto.obsanor.app.ui.profile.ProfileActivity;
import com.telteto.obsanor.app.ui.setting.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The app shell's jobs that stopped in the app. */
@RunWith(RobolectricTestRunner.class)
public class AppShellFixesTest {

    @Test
    public void aCameraAvatarGoesThroughTheFileProviderThenToTheCrop() {
        TestApp.user();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The storage and camera permissions are granted before the clicks that start the camera
        // flow.
        Shadows.shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The first click opens the avatar choices, and the second picks the camera.
        profile.findViewById(R.id.profile_avatar_rv).performClick();
        profile.findViewById(R.id.modify_avatar_from_camera_rv).performClick();

        // The shadow records the capture request, and this call takes it off the queue so it can
        // be inspected and answered.
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output authority must be the package name plus ".BasicFileProvider", so the camera
        // writes through that provider.
        assertEquals(profile.getPackageName() + ".BasicFileProvider", output.getAuthority());
        // RESULT_OK with null data is how a camera replies when it has written to EXTRA_OUTPUT, so
        // the screen must crop from the URI it handed out.
        Shadows.shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri source = crop.getParcelableExtra("crop_source");
        // Only the last segments are compared, so the crop source may use another URI form as long
        // as it names the same file.
        assertEquals(output.getLastPathSegment(), source.getLastPathSegment());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndSaysSo() {
        TestApp.user();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_clear_cache).performClick();
        // The clearing may finish after the click returns, so the looper is pumped for up to 20 s
        // until the latest toast reads "Cache cleared".
        TestApp.await(() -> "Cache cleared".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUpdatePromptClosesOnCancel() throws ReflectiveOperationException {
        TestApp.user();
        // This runs before the main screen is built, so only this test's screen is left to receive
        // the overlay.
        forgetEarlierMainScreens();
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        UpdateLogic.getInstance().show(center, new UpdateInfo("9.9", 99, "A new version", "Faster", null, false));
        // The prompt shows asynchronously, so the test waits until its cancel button is in the
        // view tree.
        TestApp.await(() -> center.findViewById(R.id.frm_cancel_btn) != null);
        center.findViewById(R.id.frm_cancel_btn).performClick();
        // Cancel must remove the fragment held in center_act_container, not just hide its view.
        TestApp.await(() -> center.getSupportFragmentManager().findFragmentById(R.id.center_act_container) == null);
        assertNull(center.findViewById(R.id.frm_cancel_btn));
        // Cancelling must close only the prompt and leave the main screen running.
        assertFalse(center.isFinishing());
    }

    /**
     * Main screens that earlier tests built still listen for overlays on the process's one event
     * bus; the overlay is for the screen on show, as on a device.
     */
    private static void forgetEarlierMainScreens() throws ReflectiveOperationException {
        // The EventBus field maps each event class to its subscriptions. Removing the ShowActEvent
        // entry drops every subscriber to that event at once.
        Field subscriptions = EventBus.class.getDeclaredField("subscriptionsByEventType");
        subscriptions.setAccessible(true);
        ((Map<?, ?>) subscriptions.get(EventBus.getDefault())).remove(ShowActEvent.class);
    }

    @Test
    public void theFeedbackModuleStartsWithTheApp() {
        // There is no TestApp.user() call here, so these values come only from the app's own
        // start. The base context must be the Robolectric application itself.
        assertNotNull(FeedbackApplication.Companion.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), FeedbackApplication.Companion.getApplication().getBaseContext());
        assertNotNull(FeedbackNetworkManager.INSTANCE.getHost());
    }
}
