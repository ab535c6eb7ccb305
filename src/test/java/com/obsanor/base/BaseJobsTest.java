/*
 * Exercises shared UI helpers through Robolectric's package manager and activity shadows. install
 * fakes an app by adding an activity with a VIEW filter for a scheme. Each test then checks which
 * intent, dialog or toast a helper produces with and without those apps. Installs persist within a
 * test, so later calls in the same test see earlier ones.
 */
package com.obsanor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.feature.feedback.activity.FeedbackActivity;
import com.obsanor.base.choose.OpenByWebLogic;
import com.obsanor.base.logic.ShareLogic;
import com.obsanor.base.ui.BaseActivity;
import com.obsanor.base.util.ClickUtil;
import com.obsanor.base.widget.marquee.MarqueeItem;
import com.obsanor.base.widget.marquee.VerticalMarqueeLayout;
import com.obsanor.base.widget.ratingBar.NiceRatingBar;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;
import com.telteto.obsanor.app.ui.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/** The shared UI jobs: sharing to WhatsApp, opening a link in a browser, rate us, runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    /**
     * Robolectric's package manager shadow, through which the tests fake installed apps.
     */
    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** An installed app whose activity opens links of the scheme. */
    private static void install(String pkg, String scheme) {
        // The activity name is derived from the package, for example "com.android.chrome.Main";
        // addActivityIfNotPresent makes a repeated install harmless.
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        packages().addActivityIfNotPresent(activity);
        // VIEW with the DEFAULT and BROWSABLE categories and the given scheme is the shape of a
        // link handler, so intent resolution offers this activity for such links.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        packages().addIntentFilterForActivity(activity, filter);
    }

    private static Activity screen() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void shareSendsTextAndPictureToWhatsAppOrOpensItsStorePage() {
        TestApp.backend();
        Activity activity = screen();
        // Only the store is installed, so WhatsApp is missing and the share opens WhatsApp's store
        // page instead.
        install("com.android.vending", "market");
        ShareLogic.shareWhatsApp(activity, null, "Join me", null, 77, "refer_invite", null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + ShareLogic.WHATSAPP_PKG, store.getDataString());

        install(ShareLogic.WHATSAPP_PKG, "whatsapp");
        // The same share again, now that WhatsApp can be resolved.
        ShareLogic.shareWhatsApp(activity, null, "Join me", null, 77, "refer_invite", null);
        Intent[] sent = new Intent[1];
        // The share intent may start later, after the picture is prepared, so the test polls; the
        // assignment inside the condition keeps the first intent found.
        TestApp.await(() -> sent[0] != null || (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent[0].getAction());
        assertEquals(ShareLogic.WHATSAPP_PKG, sent[0].getPackage());
        assertEquals("Join me", sent[0].getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> streams = sent[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // without a picture of its own the app's icon goes along, through the app's file provider
        assertEquals(activity.getPackageName() + ".BasicFileProvider", streams.get(0).getAuthority());
    }

    @Test
    public void aLinkOpensInAPreferredBrowserOrSaysNoAppCanOpenIt() {
        TestApp.backend();
        Activity activity = screen();
        String link = "https://apps.example/game.apk";
        String[] result = new String[1];
        OpenByWebLogic logic = new OpenByWebLogic();

        // No browser is installed yet, so the helper shows the error toast; the callback result is
        // not checked here.
        logic.openNormalApkLink(activity, link, null, (ok, type) -> {
            result[0] = ok + ":" + type;
            return Unit.INSTANCE;
        });
        TestApp.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.share_gp_error_tip), ShadowToast.getTextOfLatestToast());

        // Two https handlers are installed, and the expected result shows Chrome is picked and
        // reported as type "chrome".
        install("com.example.reader", "https");
        install("com.android.chrome", "https");
        logic.openNormalApkLink(activity, link, null, (ok, type) -> {
            result[0] = ok + ":" + type;
            return Unit.INSTANCE;
        });
        TestApp.await(() -> result[0] != null);
        assertEquals("true:chrome", result[0]);
        // The link is started from the application context, so the application's shadow holds the
        // started intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.chrome", opened.getPackage());
        assertEquals(link, opened.getDataString());
    }

    /** The Me tab's "rate us": the stars tapped, then submit. */
    private static void rate(Activity center, int stars) {
        // Zeroes ClickUtil's last click time so the repeated rate-us tap within one test is
        // accepted.
        ClickUtil.Companion.setSLastClickTime(0L);
        center.findViewById(com.telteto.obsanor.app.R.id.center_me_rate_us).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NiceRatingBar bar = dialog.findViewById(R.id.ratingBar);
        // Each star is taken as 40dp wide. At density 1.0 and stars = 5, x = padding + 4 × 40 + 24
        // = padding + 184, which lands inside the fifth star.
        float star = bar.getResources().getDisplayMetrics().density * 40;
        float x = bar.getPaddingLeft() + (stars - 1) * star + star * 0.6f;
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point is delivered as a tap on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        dialog.findViewById(R.id.submit_tv).performClick();
        // Submitting closes the dialog whatever rating was given.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void rateUsSendsHighRatingsToTheStoreAndLowOnesToFeedback() {
        TestApp.user();
        install("com.android.vending", "market");
        Activity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // Switches to the Me tab, where the rate-us entry is.
        center.findViewById(com.telteto.obsanor.app.R.id.center_menu_me_btn).performClick();
        rate(center, 5);
        // Five stars opens the store page for the app's own package.
        assertEquals("market://details?id=" + center.getPackageName(), shadowOf(center).getNextStartedActivity().getDataString());
        rate(center, 2);
        // Two stars opens FeedbackActivity instead of the store.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStorageRequestOpensTheGalleryOnGrantAndExplainsADenial() {
        TestApp.backend();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Opening the avatar menu and then choosing the gallery starts a permission request with
        // code 10015, not the gallery.
        profile.findViewById(com.telteto.obsanor.app.R.id.profile_avatar_rv).performClick();
        profile.findViewById(com.telteto.obsanor.app.R.id.modify_avatar_from_gallery_rv).performClick();
        assertEquals(10015, shadowOf(profile).getLastRequestedPermission().requestCode);
        // only the system's permission request, no gallery yet
        assertEquals(10015, shadowOf(profile).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(profile).getNextStartedActivityForResult());

        // denied for good: the dialog explaining why the app needs it
        profile.onRequestPermissionsResult(10015, storage, denied);
        // Denying both permissions shows a dialog with a tv_msg view explaining the request.
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        assertNotNull(explain.findViewById(R.id.tv_msg));
        explain.dismiss();

        profile.findViewById(com.telteto.obsanor.app.R.id.modify_avatar_from_gallery_rv).performClick();
        // Granting at the shadow level too means a check of the permission state after the
        // callback agrees with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        profile.onRequestPermissionsResult(10015, storage, granted);
        // Further permission entries with code 10015 are skipped until the gallery intent appears,
        // which may be either PICK or OPEN_DOCUMENT.
        while (shadowOf(profile).peekNextStartedActivityForResult().requestCode == 10015) {
            shadowOf(profile).getNextStartedActivityForResult();
        }
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_PICK.equals(pick.getAction()) || Intent.ACTION_OPEN_DOCUMENT.equals(pick.getAction()));
    }

    /** The marquee cycles on from the first line when fresh data brings a shorter list. */
    @Test
    public void theMarqueeCyclesOnWhenItsListShrinks() {
        // The marquee is built on a fresh BaseActivity's context.
        VerticalMarqueeLayout marquee = new VerticalMarqueeLayout(screen());
        marquee.setDataList(lines(5));
        marquee.start();
        // Three timer periods move the marquee past its start, so its position no longer fits the
        // two-line list set next.
        ShadowLooper.idleMainLooper(3 * VerticalMarqueeLayout.DEFAULT_TIMER, TimeUnit.MILLISECONDS);
        marquee.setDataList(lines(2));
        // One more period: the marquee must wrap to the first line of the shorter list instead of
        // running past its end.
        ShadowLooper.idleMainLooper(VerticalMarqueeLayout.DEFAULT_TIMER, TimeUnit.MILLISECONDS);
        // the tick brought in the new list's first line
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < marquee.getChildCount(); i++) {
            shown.add(((TextView) marquee.getChildAt(i).findViewById(R.id.marquee_text)).getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("line 0"));
    }

    private static List<MarqueeItem> lines(int count) {
        List<MarqueeItem> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MarqueeItem line = new MarqueeItem();
            line.setText("line " + i);
            lines.add(line);
        }
        return lines;
    }
}
