/*
 * Sends the app's okhttp and Retrofit requests through its own networking code to the backend that
 * TestApp provides, then checks both the decoded answers and the backend's state. Answer collects
 * one okhttp callback and turns a failure into an AssertionError, so a test that calls await
 * either gets the decoded value or fails. The tests cover a repeated guest login, account detail
 * with a good and a bad token and the re-login after the bad one, and logout that invalidates the
 * old token. The last test makes a Retrofit suspend call driven by runBlocking.
 */
package com.obsanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.publish.response.ResponseEntry;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.login.network.account.AccountDetailRequest;
import com.obsanor.login.network.account.AccountDetailResponse;
import com.obsanor.login.network.account.GuestLoginRequest;
import com.obsanor.login.network.account.GuestLoginResponse;
import com.obsanor.record.model.ShopHistoryItem;
import com.obsanor.record.retrofit.RecordRequestHelper;
import com.obsanor.record.retrofit.api.RecordApi;
import com.telteto.obsanor.app.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The app's requests, okhttp and Retrofit, through the real stack (public params, request_data,
 * response decoding) to the stand-in backend that the server setting points every host at.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendStackTest {
    @BeforeClass
    public static void startBackend() {
        // Touching the backend once before any test makes it available to every request in the
        // class.
        TestApp.backend();
    }

    /** Collects the answer of an okhttp request, delivered on the main looper. */
    static class Answer<T> implements BaseRequestWrapper.ResponseListener<T> {
        T value;
        /**
         * Success is tracked apart from the value because a successful callback may deliver null,
         * as the wrong-token case expects.
         */
        boolean done;

        @Override
        public void onResponseFailure(Exception e, Object tag) {
            // Any failure callback fails the test, so a request can never finish silently without
            // an answer.
            throw new AssertionError(e);
        }

        @Override
        public void onResponseSuccess(T t, Object tag, boolean isCache) {
            value = t;
            done = true;
        }

        T await() {
            TestApp.await(() -> done);
            return value;
        }
    }

    @Test
    public void guestLoginGivesTheDeviceOneGuestAccount() {
        GameCenterUser user = TestApp.user();
        assertEquals("guest", user.getIdentityType());
        assertFalse(user.getToken().isEmpty());
        Answer<GuestLoginResponse> again = new Answer<>();
        // A second guest login from the same device must resolve to the same uid as the first.
        GuestLoginRequest.newRequest(false, again).sendRequest();
        assertEquals(user.getUid(), again.await().getGameCenterUser().getUid());
    }

    @Test
    public void detailAnswersTheTokensOwnerAndA4009MakesTheAppLogInAgain() {
        GameCenterUser user = TestApp.user();
        Answer<AccountDetailResponse> detail = new Answer<>();
        AccountDetailRequest.newRequest(false, user.getToken(), detail).sendRequest();
        assertEquals(user.getNickName(), detail.await().getGameCenterUser().getNickName());

        Answer<AccountDetailResponse> wrong = new Answer<>();
        AccountDetailRequest.newRequest(false, "not-the-token", wrong).sendRequest();
        // The foreign token still reaches onResponseSuccess, since the failure path would throw,
        // but with no decoded value.
        assertNull(wrong.await());
        // the app drops the user on 4009 and logs in as the device's guest again
        TestApp.await(() -> TestApp.loginMgr().getGameCenterUser() != null && TestApp.loginMgr().getGameCenterUser() != user);
        assertEquals(user.getUid(), TestApp.loginMgr().getGameCenterUser().getUid());
    }

    @Test
    public void logoutEndsTheTokenAndTheAppLogsInAgain() {
        GameCenterUser user = TestApp.user();
        String oldToken = user.getToken();
        TestApp.loginMgr().userLogout();
        TestApp.await(() -> TestApp.loginMgr().getGameCenterUser() != null && !oldToken.equals(TestApp.loginMgr().getGameCenterUser().getToken()));
        // The backend looks tokens up per uid: the old one must be gone and the newly issued one
        // registered.
        assertNull(TestApp.backend().users.byToken(user.getUid(), oldToken));
        assertNotNull(TestApp.backend().users.byToken(user.getUid(), TestApp.loginMgr().getGameCenterUser().getToken()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void retrofitRequestCarriesTheTokenAndDecodesTheData() throws InterruptedException {
        GameCenterUser user = TestApp.user();
        RecordApi api = RecordRequestHelper.INSTANCE.createRequest(RecordApi.class);
        // runBlocking drives the Kotlin suspend function from Java. The lambda passes the
        // coroutine's continuation as the last argument, and the unchecked casts restore generic
        // types that the Java call loses.
        ResponseEntry<List<ShopHistoryItem>> history = (ResponseEntry<List<ShopHistoryItem>>) BuildersKt.runBlocking(
                EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.getShopHistory(user.getUid(), 1, "exchange", 15, "89",
                        (Continuation<? super ResponseEntry<List<ShopHistoryItem>>>) cont));
        assertTrue(history.isSuccess());
        // The decoded data is expected to be an empty list for this user.
        assertTrue(((List<?>) history.getData()).isEmpty());
        assertNotEquals(0, user.getUid().length());
    }
}
