/*
 * Checks the build under Robolectric: an AppCompat activity's theme resolves colorPrimary, library
 * R constants equal the app's for the same resources, and NetworkUtil reports no network when
 * there is no active network.
 */
package com.telteto.obsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;


import com.ixnobex.library.base.utils.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The frame: aapt's resources under Robolectric, and the first commit's code on them. */
@RunWith(RobolectricTestRunner.class)
public class BuildFrameTest {

    @Test
    public void appCompatThemeResolvesAndFixedIdsHold() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TypedValue value = new TypedValue();
        assertTrue(activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true));
        // If these differed, the library code would look up the wrong resources in the merged app.
        assertEquals(com.ixnobex.feature.ad.mediator.R.string.app_name, R.string.app_name);
        assertEquals(com.ixnobex.feature.ad.mediator.R.id.ad_headline, R.id.ad_headline);
    }

    @Test
    public void networkClassFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info is how the shadow represents a device with no connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtil.NETWORK_CLASS_NAME_NO_NETWORK, NetworkUtil.getNetworkClassName(context));
    }
}
