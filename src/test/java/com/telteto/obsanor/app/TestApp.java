package com.telteto.obsanor.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.telteto.obsanor.app.app.GameCenterApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Users;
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
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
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

    /** A plain screen on top, to open the app's screens from as its own screens do. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next screen the app asked to start. */
    public static Intent next() {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen the app started, which must be of the type given, built and shown. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent next = next();
        assertTrue(next.toString(), type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The user's account on the stand-in with a bound phone (null: back to the device's guest), and
     * the app's own account refresh (account/detail) to take it up.
     */
    public static GameCenterUser bindPhone(String phone) {
        Users.User account = backend().users.byUid(user().getUid());
        account.phone = phone;
        account.isPhoneBind = phone != null;
        account.identity_type = account.utype = phone != null ? "phone" : "guest";
        loginMgr().loadUserInfoDetail();
        await(() -> java.util.Objects.equals(phone, loginMgr().getGameCenterUser().getPhone()));
        return loginMgr().getGameCenterUser();
    }
}
