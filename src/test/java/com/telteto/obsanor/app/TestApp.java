package com.telteto.obsanor.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.statistics.ConfigHolder;
import com.ixnobex.feature.statistics.publish.IReportCallback;
import com.ixnobex.feature.statistics.publish.LogConfig;
import com.obsanor.activity.common.ActCommonService;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.ClickUtil;
import com.obsanor.config.ConfigLogic;
import com.obsanor.invite.logic.InviteFriendsLogic;
import com.obsanor.main.repository.H5GameRepository;
import com.obsanor.main.repository.UserInfoRepository;
import com.obsanor.task.common.TaskMgrListener;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.obsanor.task.common.model.TaskItem;
import com.telteto.obsanor.app.app.GameCenterApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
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

    /** Runs the main looper, its clock in step with real time, until the condition holds (20 s). */
    public static void await(BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Lets the answers still on their way reach the app (half a second) before a test ends: the
     * app's services outlive a test, and a request cut off would leave them waiting for good.
     */
    public static void settle() {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(500);
        while (System.nanoTime() < end) {
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** The server's ad-control section with a function's new value, its other functions kept. */
    public static void putAdControl(String function, long utime, String key, JsonPrimitive value) {
        JsonObject sections = backend().config.sections;
        synchronized (backend().config) {
            String name = ConfigLogic.SECTION_KEY_APP_AD_CONTROL;
            JsonObject section = sections.has(name) ? sections.getAsJsonObject(name).deepCopy() : new JsonObject();
            JsonObject values = new JsonObject();
            values.addProperty("utime", utime);
            values.add(key, value);
            section.addProperty("utime", utime);
            section.add(function, values);
            sections.add(name, section);
        }
    }

    public static ISPLoginMgr loginMgr() {
        return ISPService.getService(ISPLoginMgr.class);
    }

    /** The app's own start: the device id, then the user restored or logged in as a guest. */
    public static GameCenterUser user() {
        backend();
        await(() -> !ActivationUtil.getDid().isEmpty());
        // A new process holds no task data and no request under way: an earlier test's app may
        // have left its services waiting for answers that its test cut off.
        ISPService.getService(ISPTaskMgr.class).clearTaskData();
        UserInfoRepository.INSTANCE.onDestroy();
        requestOver(ActCommonService.INSTANCE, "isRequesting");
        requestOver(H5GameRepository.INSTANCE, "isGameLoading");
        requestOver(InviteFriendsLogic.getInstance(), "isInviteInfoRequesting");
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

    /** The user's account on the stand-in, its history emptied (tests share the device's user). */
    public static Users.User account() {
        Users.User account = backend().users.byUid(user().getUid());
        synchronized (account.history) {
            account.history.clear();
        }
        return account;
    }

    /**
     * A user's tap, a while after the last one: the app drops taps that come within a second of
     * the one before (by the wall clock), so the last tap's time is set back as a wait would.
     */
    public static void tap(View view) {
        ClickUtil.Companion.setSLastClickTime(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(view.performClick());
    }

    private static void requestOver(Object service, String flag) {
        try {
            Field field = service.getClass().getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(service, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list of the screen, laid out until it shows at least that many rows. */
    public static RecyclerView rows(View screen, int id, int atLeast) {
        await(() -> screen.findViewById(id) != null);
        RecyclerView list = screen.findViewById(id);
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() >= atLeast;
        });
        return list;
    }

    /** The web view of the screen. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the view draws (a reward animation's "+amount"), one a line. */
    public static String drawnTexts(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.append(shadow.getDrawnTextEvent(i).text).append('\n');
        }
        return texts.toString();
    }

    /** The reward dialog's animation played until its button shows (frame 26 or 30): the texts it draws. */
    public static String playReward(Dialog dialog) {
        View svg = dialog.findViewById(com.obsanor.reward.R.id.reward_svg);
        View button = dialog.findViewById(com.obsanor.reward.R.id.reward_svg_fl_btn);
        await(() -> ((android.widget.ImageView) svg).getDrawable() != null);
        for (int i = 0; i < 100 && button.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(button.getVisibility() == View.VISIBLE);
        return drawnTexts(svg);
    }
}
