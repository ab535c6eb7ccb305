/*
 * WebView subclass adding teardown, read-only queries on the back/forward history, and touch
 * forwarding to an optional BrowserLoadEventListener set through setEventListener. Each history
 * query takes a fresh copyBackForwardList snapshot and reads its current entry; the favicon, title
 * and URL getters answer only when that entry is the newest one, otherwise falling back to null or
 * a placeholder string. destroyWebView must be the last call made on an instance.
 */
package com.obsanor.web.broswer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.obsanor.base.util.LogUtil;
import com.obsanor.web.BrowserLoadEventListener;

public class WebViewE extends WebView {
    public BrowserLoadEventListener mBrowserLoadEventListener;

    public WebViewE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public  void destroyWebView() {
        // Replacing the content with an empty page before stopLoading clears the document that was
        // showing.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        stopLoading();
        // Detaching from the parent has to come before destroy(), which WebView expects only after
        // removal from the view hierarchy; no method may be called after destroy().
        ViewGroup vp = (ViewGroup) getParent();
        if (vp != null) {
            vp.removeView(this);
        }
        removeAllViews();
        freeMemory();
        destroy();
    }

    public WebViewE(Context context) {
        super(context);
    }

    public String getCurUrl() {
        String url = null;
        try {
            WebBackForwardList backForwardList = this.copyBackForwardList();
            // The index is -1 when the history is empty, so the lookup below is skipped.
            int currentIndex = backForwardList.getCurrentIndex();
            if (currentIndex < 0)
                return null;
            url = backForwardList.getItemAtIndex(currentIndex).getUrl();
            // Pages built from inline HTML report no URL; any exception during the lookup also
            // leaves the result null.
            if (url != null && url.startsWith("data:text/html")) {
                url = null;
            }
        } catch (Exception e) {

        }
        return url;
    }

    public Bitmap getWebsiteFavicon() {
        WebBackForwardList backForwardList = this.copyBackForwardList();

        int currentIndex = backForwardList.getCurrentIndex();
        if (currentIndex < 0)
            return null;
        // Only the newest entry counts: with 3 entries and the user gone back to index 1, 1 != 2,
        // so null is returned even if a favicon exists.
        if (currentIndex != backForwardList.getSize() - 1)
            return null;
        return backForwardList.getItemAtIndex(currentIndex).getFavicon();
    }

    public String getWebsiteTitle() {
        WebBackForwardList backForwardList = this.copyBackForwardList();

        int currentIndex = backForwardList.getCurrentIndex();
        if (currentIndex < 0)
            return "Unknown Title";
        if (currentIndex != backForwardList.getSize() - 1)
            return "Unknown Title";
        WebHistoryItem historyItem = backForwardList.getItemAtIndex(currentIndex);
        // An empty history, a back-navigated position or a null title all give "Unknown Title";
        // getWebsiteUrl below follows the same rules with "Unknown Url".
        return historyItem.getTitle() != null ? historyItem.getTitle() : "Unknown Title";
    }

    public String getWebsiteUrl() {
        WebBackForwardList backForwardList = this.copyBackForwardList();

        int currentIndex = backForwardList.getCurrentIndex();
        if (currentIndex < 0)
            return "Unknown Url";
        if (currentIndex != backForwardList.getSize() - 1)
            return "Unknown Url";
        WebHistoryItem historyItem = backForwardList.getItemAtIndex(currentIndex);
        return historyItem.getUrl() != null ? historyItem.getUrl() : "Unknown Url";
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // The listener sees each event before WebView handles it; an exception from either
            // returns false, so the event counts as not consumed.
            if (mBrowserLoadEventListener != null)
                mBrowserLoadEventListener.onWebViewEvent(motionEvent);
            return super.onTouchEvent(motionEvent);
        } catch (Exception e) {
            return false;
        }
    }

    public void setEventListener(BrowserLoadEventListener eventListener) {
        mBrowserLoadEventListener = eventListener;
    }


    @Override
    public void setOverScrollMode(int mode) {
        // Catches Throwable, Errors included, and logs it instead of letting it reach the caller.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }
}
