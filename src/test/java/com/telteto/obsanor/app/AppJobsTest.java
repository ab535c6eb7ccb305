package com.telteto.obsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obsanor.web.BrowserSimpleActivity;
import com.telteto.obsanor.app.ui.pay.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The app's own screens: the test UI. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    @Test
    public void testScreenOpensItsBundledPageWhenNoAddressIsTyped() throws Exception {
        TestApp.user();
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.act_test_open_web_btn).performClick();
        Intent web = Shadows.shadowOf(test).getNextStartedActivity();
        assertEquals(BrowserSimpleActivity.class.getName(), web.getComponent().getClassName());
        BrowserSimpleActivity page = Robolectric.buildActivity(BrowserSimpleActivity.class, web).setup().get();
        WebView view = findWebView(page.getWindow().getDecorView());
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().startsWith("file:///android_asset/test.html"));
        try (InputStream in = page.getAssets().open("test.html")) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<title>"));
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
