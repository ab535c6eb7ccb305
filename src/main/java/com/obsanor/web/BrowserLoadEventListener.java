/*
 * Callbacks a browser view reports through: page start and finish, progress, title, load errors, a
 * download button and a refresh button, the URL-override decision, entering and leaving a
 * full-screen custom view, and raw touch events.
 */
package com.obsanor.web;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;

public interface BrowserLoadEventListener {

	void onPageStarted(String url, Bitmap bitmap);

	void onPageFinished(String url);

	void onProgress(int progress);

	void onReceivedTitle(String title);

	void onReceivedError(int errorCode, String description, String failingUrl);

	void onBtnDownloadClicked();

	void onBtnRefresh();

	boolean onShouldOverrideUrlLoading(String url);

	void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

	void onHideCustomView();

	void onWebViewEvent(MotionEvent event);

}
