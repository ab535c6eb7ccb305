package com.telteto.obsanor.app;

import static org.junit.Assert.assertTrue;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.telteto.obsanor.app.app.GameCenterApplication;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.HttpUrl;

/** What the tests share: the backend stand-in the server setting names, and waiting on the app. */
public final class TestApp {
    private static BackendServer backend;

    private TestApp() {
    }

    /** The stand-in on the port the server setting names (surefire sets it), once a test run. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(HttpUrl.get(System.getProperty(GameCenterApplication.SERVER_SETTING)).port());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds (10 s). */
    public static void await(BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static ISPLoginMgr loginMgr() {
        return ISPService.getService(ISPLoginMgr.class);
    }

    /** The app's own start: the device id, then the user restored or logged in as a guest. */
    public static GameCenterUser user() {
        backend();
        await(() -> !ActivationUtil.getDid().isEmpty());
        if (loginMgr().getGameCenterUser() == null) {
            loginMgr().loadLocalUserInfo();
        }
        await(() -> loginMgr().getGameCenterUser() != null);
        return loginMgr().getGameCenterUser();
    }
}
