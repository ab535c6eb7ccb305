/*
 * Tests three parts of the network layer against the test backend. A token the backend has logged
 * out makes both the okhttp wrapper and the Retrofit interceptors log the same user in again with
 * a fresh token. RemoteConfig applies newer ad-control values, notifies function listeners only
 * when the version rises, and keeps its values when offline. NetWorkLogic listeners hear of a
 * reconnect but not of a disconnect. Listeners added to these shared instances are removed in
 * finally blocks.
 */
package com.obsanor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonPrimitive;
import com.ixnobex.feature.network.publish.response.ResponseEntry;
import com.ixnobex.feature.remoteconfig.publish.FetchListener;
import com.ixnobex.feature.remoteconfig.publish.FunctionUpdateListener;
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.network.logic.NetWorkLogic;
import com.obsanor.record.retrofit.RecordRequestHelper;
import com.obsanor.record.retrofit.api.RecordApi;
import com.obsanor.task.network.UserTaskInfoRequest;
import com.obsanor.task.network.UserTaskInfoResponse;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import backend.Users;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The network stack's token rule, the remote config and the connectivity watch. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {

    /**
     * True once the login manager holds a user whose token differs from the given one; false while
     * it holds no user.
     */
    private static boolean loggedInAgain(GameCenterUser before) {
        GameCenterUser now = TestApp.loginMgr().getGameCenterUser();
        return now != null && !before.getToken().equals(now.getToken());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTokenTheServerNoLongerTakesMakesTheAppLogInAgainOnBothStacks() throws InterruptedException {
        GameCenterUser user = TestApp.user();
        Users.User account = TestApp.backend().users.byUid(user.getUid());
        // okhttp: the task info request answers 4009, the app logs in again as the device's guest
        TestApp.backend().users.logout(account);
        boolean[] answered = new boolean[1];
        // The listener records either outcome; the test waits on the new login rather than on this
        // request's result.
        UserTaskInfoRequest.newRequest(new BaseRequestWrapper.ResponseListener<UserTaskInfoResponse>() {
            @Override
            public void onResponseFailure(Exception e, Object tag) {
                answered[0] = true;
            }

            @Override
            public void onResponseSuccess(UserTaskInfoResponse response, Object tag, boolean isCache) {
                answered[0] = true;
            }
        }).sendRequest();
        TestApp.await(() -> loggedInAgain(user));
        GameCenterUser again = TestApp.loginMgr().getGameCenterUser();
        // The uid is unchanged after the new login, and the backend recognises the new token for
        // it.
        assertEquals(user.getUid(), again.getUid());
        assertNotNull(TestApp.backend().users.byToken(again.getUid(), again.getToken()));

        // Retrofit: the same rule through the interceptors
        TestApp.backend().users.logout(account);
        // The same check through the Retrofit stack, after invalidating the newer token.
        RecordApi api = RecordRequestHelper.INSTANCE.createRequest(RecordApi.class);
        // runBlocking drives the suspend call from Java; the raw Continuation cast satisfies its
        // compiled signature.
        ResponseEntry<?> history = (ResponseEntry<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.getShopHistory(again.getUid(), 1, "exchange", 15, "89", (Continuation) cont));
        // The call with the old token fails, and the new login follows it, so the test waits for
        // that separately.
        assertFalse(history.isSuccess());
        TestApp.await(() -> loggedInAgain(again));
        GameCenterUser third = TestApp.loginMgr().getGameCenterUser();
        assertNotNull(TestApp.backend().users.byToken(third.getUid(), third.getToken()));
    }

    /**
     * Runs one fetchUpdate and blocks until the fetch listener reports, removing the listener
     * afterwards so it does not catch later fetches.
     */
    private static boolean fetch() {
        Boolean[] result = new Boolean[1];
        FetchListener listener = ok -> result[0] = ok;
        RemoteConfig.INSTANCE.registerFetchListener(listener);
        try {
            RemoteConfig.INSTANCE.fetchUpdate();
            TestApp.await(() -> result[0] != null);
            return result[0];
        } finally {
            RemoteConfig.INSTANCE.unregisterFetchListener(listener);
        }
    }

    @Test
    public void remoteConfigTakesTheServersNewerValuesAndKeepsThemOffline() {
        TestApp.user();
        // Versions are in seconds; each later put uses a larger value so the fetch treats it as
        // newer.
        long utime = System.currentTimeMillis() / 1000;
        TestApp.putAdControl("ad", utime, "time_out", new JsonPrimitive(2_700_000L));
        assertTrue(fetch());
        assertEquals(2_700_000L, ConfigLogic.getInstance().getAdTimeOut());

        // a newer version of the function reaches the listeners of it
        List<Long> updates = new ArrayList<>();
        // Each update appends the function's new time_out, or 0 if absent.
        FunctionUpdateListener listener = (section, function, values) -> updates.add(values.getLong("time_out", 0));
        RemoteConfig.INSTANCE.registerFunctionUpdateListener(ConfigLogic.SECTION_KEY_APP_AD_CONTROL, "ad", listener);
        try {
            // utime + 1 makes the function newer, so this fetch fires the listener once.
            TestApp.putAdControl("ad", utime + 1, "time_out", new JsonPrimitive(2_400_000L));
            assertTrue(fetch());
            TestApp.await(() -> !updates.isEmpty());
            assertEquals(Long.valueOf(2_400_000L), updates.get(0));
            assertEquals(2_400_000L, ConfigLogic.getInstance().getAdTimeOut());

            // nothing newer on the server: no update
            assertTrue(fetch());
            // Same version on the server: the fetch still succeeds but the list stays at one
            // entry.
            assertEquals(1, updates.size());
        } finally {
            RemoteConfig.INSTANCE.unregisterFunctionUpdateListener(ConfigLogic.SECTION_KEY_APP_AD_CONTROL, "ad", listener);
        }

        // offline: the fetch fails at once and the values stay
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the fetch reports false, and ConfigLogic keeps the last value.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(fetch());
        assertEquals(2_400_000L, ConfigLogic.getInstance().getAdTimeOut());
    }

    @Test
    public void theMainScreenTellsListenersWhenTheNetworkComesBack() {
        TestApp.user();
        // Building GameCenterActivity sets up the connectivity watch this test depends on.
        Robolectric.buildActivity(GameCenterActivity.class).setup();
        int[] told = new int[1];
        NetWorkLogic.NetWorkListener listener = () -> told[0]++;
        NetWorkLogic.getInstance().registerListener(listener);
        try {
            Context app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // An always-true await lets pending work run, so a listener call caused by the
            // disconnect would show up before the check.
            TestApp.await(() -> true);
            assertEquals(0, told[0]);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The connected broadcast must reach the listener at least once; more calls are
            // allowed.
            TestApp.await(() -> told[0] > 0);
            assertNotEquals(0, told[0]);
        } finally {
            NetWorkLogic.getInstance().unregisterListener(listener);
        }
    }
}
