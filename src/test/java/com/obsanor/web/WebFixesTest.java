/*
 * Robolectric tests of the browser screen's JavaScript bridge. callBridge calls the
 * WebChromeClient's onJsPrompt the way a page's prompt would: a "MyApp:" prefix, then a JSON
 * message naming the object, the function and the argument list. It returns the prompt's string
 * answer. Each test logs a user in, opens a page on the test backend through the web manager, and
 * checks inline answers, script evaluated back into the page, or started activities.
 */
package com.obsanor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.appjoint.ISPWebMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.login.ui.login.LoginActivity;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** The web module's jobs that stopped in the app. */
@RunWith(RobolectricTestRunner.class)
public class WebFixesTest {

    /** What the page's script does: a prompt that the bridge answers. */
    private static String callBridge(WebView web, String func, String args) {
        // The result's confirm callback does nothing; only the string answer set on the result is
        // read back.
        JsPromptResult result = new JsPromptResult(r -> { });
        Shadows.shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(),
                "MyApp:{\"obj\":\"vdm_public\",\"func\":\"" + func + "\",\"args\":[" + args + "]}", "", result);
        return result.getStringResult();
    }

    @Test
    public void aPageGetsTheUsersThirdPartyToken() {
        GameCenterUser user = TestApp.user();
        BrowserSimpleActivity page = TestApp.open(BrowserSimpleActivity.class,
                from -> ISPService.getService(ISPWebMgr.class).openCommonH5(from, TestApp.backend().url() + "/game.html"));
        WebView web = TestApp.webView(page.getWindow().getDecorView());
        ShadowWebView shadow = Shadows.shadowOf(web);

        // checkLogin answers inline with "1" for a logged-in user. getVdmToken instead answers
        // later by evaluating setVdmToken(...) in the page, so the test polls the last evaluated
        // script.
        assertEquals("1", callBridge(web, "checkLogin", ""));
        callBridge(web, "getVdmToken", "\"g1\",\"vdm\"");
        TestApp.await(() -> shadow.getLastEvaluatedJavascript() != null && shadow.getLastEvaluatedJavascript().contains("setVdmToken("));
        // Expects 0 as the first argument and the user's token, quoted, as the second. The whole
        // script is the failure message.
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("setVdmToken(0,\"" + user.getToken() + "\")"));
    }

    @Test
    public void aPageOpensANewTabAndTheLoginScreen() {
        TestApp.user();
        BrowserSimpleActivity page = TestApp.open(BrowserSimpleActivity.class,
                from -> ISPService.getService(ISPWebMgr.class).openCommonH5(from, TestApp.backend().url() + "/game.html"));
        WebView web = TestApp.webView(page.getWindow().getDecorView());

        callBridge(web, "openNewTab", "\"https://news.example/today\"");
        // openNewTab starts another BrowserSimpleActivity with the URL under BUNDLE_KEY_URL,
        // rather than loading the URL in this page.
        Intent tab = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserSimpleActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("https://news.example/today", tab.getStringExtra(BrowserSimpleActivity.BUNDLE_KEY_URL));
        callBridge(web, "loginByPhone", "");
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
