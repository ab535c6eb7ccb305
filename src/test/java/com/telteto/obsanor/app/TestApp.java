package com.telteto.obsanor.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.statistics.ConfigHolder;
import com.ixnobex.feature.statistics.publish.IReportCallback;
import com.ixnobex.feature.statistics.publish.LogConfig;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.task.common.TaskMgrListener;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.obsanor.task.common.model.TaskItem;
import com.telteto.obsanor.app.app.GameCenterApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /**
     * The statistics events the app reports from now on, each with its "action", as the log
     * manager hands them to its report callback (on the main looper) on their way to the upload.
     */
    public static List<Map<String, String>> events() {
        List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
        LogConfig config = ConfigHolder.getConfig();
        IReportCallback app = config.callback;
        config.callback = (action, params) -> {
            Map<String, String> event = new HashMap<>(params);
            event.put("action", action);
            events.add(event);
            app.onLogReport(action, params);
        };
        return events;
    }

    /** The first event of the action whose fields include all of the given ones. */
    public static Map<String, String> event(List<Map<String, String>> events, String action, String... fields) {
        synchronized (events) {
            for (Map<String, String> event : events) {
                boolean all = action.equals(event.get("action"));
                for (int i = 0; all && i < fields.length; i += 2) {
                    all = fields[i + 1].equals(event.get(fields[i]));
                }
                if (all) {
                    return event;
                }
            }
        }
        return null;
    }

    /** The user's task of the act, from the task list the app loads. */
    public static TaskItem task(String act) {
        user();
        ArrayList<?>[] list = new ArrayList<?>[1];
        ISPTaskMgr tasks = ISPService.getService(ISPTaskMgr.class);
        TaskMgrListener listener = new TaskMgrListener() {
            @Override
            public void onTaskList(boolean isLimitedTime, ArrayList<Object> taskList) {
                list[0] = taskList;
            }
        };
        tasks.addTaskMgrListener(listener);
        tasks.loadTaskList(true);
        await(() -> list[0] != null);
        tasks.removeTaskMgrListener(listener);
        for (Object item : list[0]) {
            if (item instanceof TaskItem && act.equals(((TaskItem) item).act)) {
                return (TaskItem) item;
            }
        }
        throw new AssertionError("no task " + act);
    }

    /** The screen that the app's call opens from another activity, started. */
    public static <T extends Activity> T open(Class<T> screen, Consumer<Activity> call) {
        Activity from = host();
        call.accept(from);
        return Robolectric.buildActivity(screen, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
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
