package com.obsanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.publish.response.ResponseEntry;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.login.network.account.AccountDetailRequest;
import com.obsanor.login.network.account.AccountDetailResponse;
import com.obsanor.login.network.account.GuestLoginRequest;
import com.obsanor.login.network.account.GuestLoginResponse;
import com.obsanor.record.model.ShopHistoryItem;
import com.obsanor.record.retrofit.RecordRequestHelper;
import com.obsanor.record.retrofit.api.RecordApi;
import com.telteto.obsanor.app.app.GameCenterApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.HttpUrl;

/**
 * The app's requests, okhttp and Retrofit, through the real stack (public params, request_data,
 * response decoding) to the stand-in backend that the server setting points every host at.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendStackTest {
    private static BackendServer backend;

    /** The stand-in on the port the server setting names (surefire sets it), once a test run. */
    static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(HttpUrl.get(System.getProperty(GameCenterApplication.SERVER_SETTING)).port());
        }
        return backend;
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** Collects the answer of an okhttp request, delivered on the main looper. */
    static class Answer<T> implements BaseRequestWrapper.ResponseListener<T> {
        T value;
        boolean done;

        @Override
        public void onResponseFailure(Exception e, Object tag) {
            throw new AssertionError(e);
        }

        @Override
        public void onResponseSuccess(T t, Object tag, boolean isCache) {
            value = t;
            done = true;
        }

        T await() throws InterruptedException {
            BackendStackTest.await(() -> done);
            return value;
        }
    }

    private static ISPLoginMgr loginMgr() {
        return ISPService.getService(ISPLoginMgr.class);
    }

    /** The app's own start: the device id, then the user restored or logged in as a guest. */
    private static GameCenterUser user() throws InterruptedException {
        await(() -> !ActivationUtil.getDid().isEmpty());
        if (loginMgr().getGameCenterUser() == null) {
            loginMgr().loadLocalUserInfo();
        }
        await(() -> loginMgr().getGameCenterUser() != null);
        return loginMgr().getGameCenterUser();
    }

    @Test
    public void guestLoginGivesTheDeviceOneGuestAccount() throws Exception {
        GameCenterUser user = user();
        assertEquals("guest", user.getIdentityType());
        assertFalse(user.getToken().isEmpty());
        Answer<GuestLoginResponse> again = new Answer<>();
        GuestLoginRequest.newRequest(false, again).sendRequest();
        assertEquals(user.getUid(), again.await().getGameCenterUser().getUid());
    }

    @Test
    public void detailAnswersTheTokensOwnerAndA4009MakesTheAppLogInAgain() throws Exception {
        GameCenterUser user = user();
        Answer<AccountDetailResponse> detail = new Answer<>();
        AccountDetailRequest.newRequest(false, user.getToken(), detail).sendRequest();
        assertEquals(user.getNickName(), detail.await().getGameCenterUser().getNickName());

        Answer<AccountDetailResponse> wrong = new Answer<>();
        AccountDetailRequest.newRequest(false, "not-the-token", wrong).sendRequest();
        assertNull(wrong.await());
        // the app drops the user on 4009 and logs in as the device's guest again
        await(() -> loginMgr().getGameCenterUser() != null && loginMgr().getGameCenterUser() != user);
        assertEquals(user.getUid(), loginMgr().getGameCenterUser().getUid());
    }

    @Test
    public void logoutEndsTheTokenAndTheAppLogsInAgain() throws Exception {
        GameCenterUser user = user();
        String oldToken = user.getToken();
        loginMgr().userLogout();
        await(() -> loginMgr().getGameCenterUser() != null && !oldToken.equals(loginMgr().getGameCenterUser().getToken()));
        assertNull(backend.users.byToken(user.getUid(), oldToken));
        assertNotNull(backend.users.byToken(user.getUid(), loginMgr().getGameCenterUser().getToken()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void retrofitRequestCarriesTheTokenAndDecodesTheData() throws Exception {
        GameCenterUser user = user();
        RecordApi api = RecordRequestHelper.INSTANCE.createRequest(RecordApi.class);
        ResponseEntry<List<ShopHistoryItem>> history = (ResponseEntry<List<ShopHistoryItem>>) BuildersKt.runBlocking(
                EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.getShopHistory(user.getUid(), 1, "exchange", 15, "89",
                        (Continuation<? super ResponseEntry<List<ShopHistoryItem>>>) cont));
        assertTrue(history.isSuccess());
        assertTrue(((List<?>) history.getData()).isEmpty());
        assertNotEquals(0, user.getUid().length());
    }
}
