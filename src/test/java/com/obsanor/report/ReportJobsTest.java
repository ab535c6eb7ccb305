package com.obsanor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

/** Event reporting: what the user does reaches the statistics log with the app's common fields. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @Test
    public void anAppLinkThatOpensTheAppIsReportedWithItsQuery() {
        TestApp.user();
        List<Map<String, String>> events = TestApp.events();
        Uri link = Uri.parse("https://www.sample-games.example/share/download?code=AB12");
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        TestApp.await(() -> TestApp.event(events, LogConstant.APPLINK_ACT) != null);
        Map<String, String> event = TestApp.event(events, LogConstant.APPLINK_ACT);
        assertEquals(link.toString(), event.get(LogConstant.URI));
        assertEquals("code=AB12", event.get(LogConstant.QUERY));
        // the fields every event carries: its own id, the time, the user's type
        assertNotNull(event.get("log_id"));
        assertNotNull(event.get("logtime"));
        assertFalse(event.get("user_type").isEmpty());

        // the app's own scheme is reported as a deep link, with its query
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wingoquiz://open?from=push"))).setup();
        TestApp.await(() -> TestApp.event(events, LogConstant.DEEPLINK_ACT) != null);
        assertEquals("from=push", TestApp.event(events, LogConstant.DEEPLINK_ACT).get(LogConstant.QUERY));

        // a plain start reports no link
        events.clear();
        WelcomeActivity plain = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestApp.await(() -> Shadows.shadowOf(plain).peekNextStartedActivity() != null);
        assertNull(TestApp.event(events, LogConstant.APPLINK_ACT));
        assertNull(TestApp.event(events, LogConstant.DEEPLINK_ACT));
    }
}
