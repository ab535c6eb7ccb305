/*
 * Bridge object exposing gameStatInit to page JavaScript, plus a destroy hook for teardown.
 */
package com.obsanor.web.broswer.js;

import android.webkit.JavascriptInterface;

public class GameStatJs {

    @JavascriptInterface
    public void gameStatInit(String affCode, String project_id) {
    }

    public void destroy() {
    }
}
