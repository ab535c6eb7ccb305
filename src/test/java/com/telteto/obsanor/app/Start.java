/*
 * Runs the app outside a test suite. main starts the in-process backend and points the server
 * property at it, then runs start() through JUnit so RobolectricTestRunner sets up the app.
 * start() builds the launcher activity, then repeatedly builds whatever activity the current one
 * starts, until none starts within 5 s. It then prints the visible texts of the last activity and
 * saves its screen as a PNG.
 */
package com.telteto.obsanor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/**
 * Not a test: starts the program in its host, Robolectric (README, "Start the app"). The backend
 * stand-in runs in-process and the server setting points at it; the app starts from its manifest
 * at the launcher activity and follows the activities it starts. The last one's visible texts are
 * printed and its screen saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        // This is set before JUnitCore runs, so the runner sees it when it sets up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Port 0 lets the system pick a free port, and url() reports the port actually bound.
        System.setProperty("obsanor.server", BackendServer.start(0).url());
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code is 0 only if start() passed. System.exit also ends the process while the
        // backend is still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The manifest's launcher activity gives the first intent in the chain.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each activity is built from the exact intent that started it, so its extras reach it.
        while (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("activity: " + activity.getClass().getName());
            Intent[] started = new Intent[1];
            long end = System.currentTimeMillis() + 5000;
            // The array lets the lambda keep an intent it has already popped. The clock check
            // makes await return true after 5 s, so next becomes null and the loop ends instead of
            // failing.
            TestApp.await(() -> started[0] != null || (started[0] = app.getNextStartedActivity()) != null
                    || System.currentTimeMillis() > end);
            next = started[0];
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The size is taken from the decor view after setup's layout, and NATIVE graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // TickerView is checked separately because it is not a TextView. Any other view yields an
        // empty text and prints nothing.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TickerView ? ((TickerView) view).getText() : "";
        if (text.length() > 0) {
            System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
