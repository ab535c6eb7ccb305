/*
 * Robolectric tests of the browser screen opened through the web and game-task managers. Common
 * pages carry the user's params in a header, and the policy page loads a fixed URL under its own
 * title. A load error shows a retry view. A tab game's play time is reported back through the H5
 * game list. page() finds the screen's WebView and returns its shadow, which records the last URL
 * and headers loaded.
 */
package com.obsanor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.appjoint.ISPWebMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.main.model.H5GameInfo;
import com.obsanor.main.model.H5GameList;
import com.obsanor.main.repository.H5GameRepository;
import com.obsanor.task.common.appjoint.ISPGameTaskMgr;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Web pages and H5 games in the app's browser screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    private static ShadowWebView page(BrowserSimpleActivity browser) {
        return Shadows.shadowOf(TestApp.webView(browser.getWindow().getDecorView()));
    }

    @Test
    public void pagesOpenWithTheUsersParamsAndThePolicyWithItsTitle() {
        GameCenterUser user = TestApp.user();
        ISPWebMgr web = ISPService.getService(ISPWebMgr.class);
        // openCommonH5 starts the screen from the host, and the test then opens that screen to
        // inspect its WebView.
        web.openCommonH5(TestApp.host(), "https://h5.example/event");
        ShadowWebView event = page(TestApp.open(BrowserSimpleActivity.class));
        assertEquals("https://h5.example/event", event.getLastLoadedUrl());
        // The user's uid and token travel in the commonParam request header, not in the URL. The
        // header's value is the failure message.
        String params = event.getLastAdditionalHttpHeaders().get("commonParam");
        assertTrue(params, params.contains(user.getUid()) && params.contains(user.getToken()));

        web.openPolicyHelp(TestApp.host());
        BrowserSimpleActivity policy = TestApp.open(BrowserSimpleActivity.class);
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.top_title_text)).getText().toString());
        assertEquals("https://www.sample-host.example/privacy.html", page(policy).getLastLoadedUrl());
    }

    @Test
    public void aPageThatFailsToLoadOffersARetry() {
        TestApp.user();
        ISPService.getService(ISPWebMgr.class).openCommonH5(TestApp.host(), "https://h5.example/event");
        BrowserSimpleActivity browser = TestApp.open(BrowserSimpleActivity.class);
        WebView view = TestApp.webView(browser.getWindow().getDecorView());
        // Calls the client's error callback directly with -2, WebViewClient.ERROR_HOST_LOOKUP, and
        // the failing URL, as a WebView would on a name-resolution failure.
        Shadows.shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://h5.example/event");
        View retry = browser.findViewById(R.id.retryTips);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Tapping retry hides the tip again.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void playTimeOfATabGameReachesTheBackend() throws InterruptedException {
        TestApp.user();
        // A one-slot array lets the anonymous observer hand the played game back to the test
        // thread.
        H5GameInfo[] played = new H5GameInfo[1];
        H5GameRepository.GameListObserver lists = new H5GameRepository.GameListObserver() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(H5GameList data) {
                for (H5GameInfo game : data.getList()) {
                    // Keeps only the h5_memory entry with a non-zero act_count, so list updates
                    // that arrive before any play is recorded leave the slot empty.
                    if ("h5_memory".equals(game.getTask_id()) && !"0".equals(game.getAct_count())) {
                        played[0] = game;
                    }
                }
            }
        };
        // The observer is registered before the game opens and removed in finally, so it does not
        // outlive the test even when an assertion fails.
        H5GameRepository.INSTANCE.registerGameListObserver(lists);
        try {
            ISPService.getService(ISPGameTaskMgr.class).onClickTabGame(TestApp.host(),
                    "gc_h5_game_task", "h5_memory", "Memory Match", "https://h5games.example/memory/", "game_tab");
            BrowserSimpleActivity game = TestApp.open(BrowserSimpleActivity.class);
            WebView view = TestApp.webView(game.getWindow().getDecorView());
            // Progress 100 followed by onPageFinished simulates a fully loaded game before any
            // play time passes.
            Shadows.shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
            Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, "https://h5games.example/memory/");
            // Real time passes here. The final assertion requires act_count to be at least 2 after
            // this wait.
            Thread.sleep(2100);
            game.onBackPressed();
            // Back opens a quit dialog. Its cancel button is pressed, and the test then waits for
            // a list update that carries the played game.
            Dialog quit = ShadowDialog.getLatestDialog();
            quit.findViewById(R.id.common_dialog_btn_cancel).performClick();
            TestApp.await(() -> played[0] != null);
            assertTrue(played[0].getAct_count(), Integer.parseInt(played[0].getAct_count()) >= 2);
        } finally {
            H5GameRepository.INSTANCE.unregisterGameListObserver(lists);
        }
    }
}
