/*
 * Hosts a web page or HTML5 game inside one activity. onCreate picks a normal or full-screen
 * layout from the intent's browser type, then initView wires the top menu, initArguments reads the
 * URL and game extras, and initBrowser builds the PageBrowserJS view, attaches it and loads the
 * URL. Page events come back through mBrowserLoadEventListener, which drives the retry view, the
 * title and the full-screen custom view. In game mode, back presses pass through a confirmation
 * dialog and an exit interstitial ad before finishing, and GameTaskReportLogic receives lifecycle,
 * progress and play-time events along the way.
 */
package com.obsanor.web;

import app.helpers.CommonUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.utils.concurrent.ThreadManager;
import com.obsanor.adlogic.AdLogic;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.ui.BaseSaveInfoActivity;
import com.obsanor.base.ui.dialog.CommonDialog;
import com.obsanor.base.util.AndroidUtil;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.UriUtil;
import com.obsanor.config.AdConfigLogic;
import com.obsanor.report.AdReport;
import com.obsanor.web.broswer.notchlib.NotchScreenManager;
import com.obsanor.web.broswer.page.PageBrowserJS;
import com.obsanor.web.broswer.page.WebFullScreenHelper;
import com.obsanor.web.event.CloseWebActEvent;
import com.obsanor.web.event.QuitBrowserActEvent;
import com.obsanor.web.logic.GameTaskReportLogic;
import com.obsanor.web.widget.BrowserTopMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@BindEventBus
public class BrowserSimpleActivity extends BaseSaveInfoActivity implements View.OnClickListener
{
    /**
     * Intent extra keys: startInstance and startInstanceForGame write them, and initArguments,
     * initGamePlayTaskLogic, initBrowser and onCreate read them back.
     */
    public static final String IS_PLAY_GAME = "is_play_game";
    public static final String IS_SHOW_MENU = "menu";
    public static final String FROM = "from";
    public static final String GAME_NAME = "game_name";
    public static final String GAME_RESOURCE_ID = "resourceId";
    public static final String TAG = "H5 ->";
    /**
     * URL to load, taken from the BUNDLE_KEY_URL extra; its "ori" query parameter also sets the
     * screen orientation, and onBtnMore shares it as text.
     */
    public String mUrl;
    public static final String BUNDLE_KEY_URL = "url";
    public static final String BROWSER_TYPE_KEY = "type";
    public static final String TITLE = "title";
    public static final String IS_WITH_PARAM = "is_with_param";
    /**
     * The two recognised values of BROWSER_TYPE_KEY; any other non-empty value matches neither
     * branch in initBrowser, so neither the title bar nor notch display is set up.
     */
    public static final String BrowserTypeNormal = "normal";
    public static final String BrowserTypeFullScreen = "full_screen";
    public String browserType = BrowserTypeNormal;

    /**
     * Created in initBrowser and set to null in onDestroy, which is why every use checks it for
     * null.
     */
    public PageBrowserJS mPageMultiBrowserTab;
    public TextView mTitleTv;

    /**
     * Shows and hides the page's full-screen custom view inside mCustomViewFl and reports whether
     * full screen is active.
     */
    public final WebFullScreenHelper mWebFullScreenHelper = new WebFullScreenHelper();

    public FrameLayout mCustomViewFl;

    /**
     * When true, initBrowser loads the URL with gotoUrlWithParams instead of gotoUrl.
     */
    public boolean isWithParam = false;

    /**
     * Shown on a load error, hidden when a page starts or a refresh succeeds; tapping it calls
     * refresh.
     */
    public View mRetryTipsView;

    /**
     * Set only from the IS_PLAY_GAME extra; it turns on game reporting, the exit-ad preload, the
     * exit dialog and the ad check on back.
     */
    public boolean isPlayGame = false;
    public BrowserTopMenuView mBrowserTopMenuView;
    /**
     * Built lazily by showSecondDialog and reused on later back presses.
     */
    public CommonDialog mSecondDialog;
    /**
     * 1 for portrait, 2 for landscape; set by setCurUrlOrientation and passed to the top menu's
     * init.
     */
    public int mOri = 1;

    /**
     * Must run after initView, since initGamePlayTaskLogic uses mBrowserTopMenuView, and before
     * initBrowser, which loads mUrl; with no intent every field keeps its default.
     */
    private void initArguments()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            return;
        }
        mUrl = intent.getStringExtra(BUNDLE_KEY_URL);
        isWithParam = intent.getBooleanExtra(IS_WITH_PARAM, false);
        isPlayGame = intent.getBooleanExtra(IS_PLAY_GAME, false);
        String resourceId = intent.getStringExtra(GAME_RESOURCE_ID);
        String gameName = intent.getStringExtra(GAME_NAME);
        String from = intent.getStringExtra(FROM);
        // Orientation comes from mUrl, so this has to follow reading the URL.
        setCurUrlOrientation();
        initGamePlayTaskLogic();

        // Only game launches get a report object; otherwise mGameTaskReportLogic stays null and
        // each report call is skipped by its null check.
        if (isPlayGame)
        {
            mGameTaskReportLogic = new GameTaskReportLogic();
            mGameTaskReportLogic.init();
            mGameTaskReportLogic.setModuleListAndGameItem(from, resourceId, gameName);
            mGameTaskReportLogic.setIsGameForTask();
        }
    }

    /**
     * Hides the top menu when IS_SHOW_MENU is false, otherwise initializes it with the current
     * mOri; a missing extra counts as shown. It runs again on restore, after mOri has been
     * recomputed.
     */
    private void initGamePlayTaskLogic()
    {
        boolean showMenu = true;
        Intent intent = getIntent();
        if (intent != null)
        {
            showMenu = getIntent().getBooleanExtra(IS_SHOW_MENU, true);
        }

        if (!showMenu && mBrowserTopMenuView != null)
        {
            mBrowserTopMenuView.setVisibility(View.GONE);
        }

        if (mBrowserTopMenuView != null && showMenu)
        {
            mBrowserTopMenuView.init(mOri);
        }
    }

    /**
     * The normal type wires the back, title and share views, and the full-screen type lets content
     * draw into the notch; both then attach the page filling fl_root and load mUrl only when it is
     * non-empty.
     */
    private void initBrowser()
    {

        if (browserType.equals(BrowserTypeNormal))
        {
            ImageView backIv = findViewById(R.id.top_title_back);
            if (backIv != null)
            {
                backIv.setOnClickListener(this);
            }
            String titleStr = getIntent().getStringExtra(TITLE);
            mTitleTv = findViewById(R.id.top_title_text);
            // A title passed in the intent takes priority; if it is empty, onReceivedTitle fills
            // in the page's own title later.
            if (!TextUtils.isEmpty(titleStr) && mTitleTv != null)
            {
                mTitleTv.setText(titleStr);
            }
            if (mTitleTv != null)
            {
                mTitleTv.setOnClickListener(this);
            }
            ImageView ivShare = findViewById(R.id.ivShare);
            if (ivShare != null)
            {
                ivShare.setVisibility(View.VISIBLE);
                ivShare.setOnClickListener(this);
            }
        } else if (browserType.equals(BrowserTypeFullScreen))
        {
            NotchScreenManager.getInstance().setDisplayInNotch(this);
        }

        mRetryTipsView = findViewById(R.id.retryTips);
        if (mRetryTipsView != null)
        {
            mRetryTipsView.setOnClickListener(this);
        }

        FrameLayout fl = findViewById(R.id.fl_root);
        mPageMultiBrowserTab = new PageBrowserJS(this, mBrowserLoadEventListener);
        // If the page yields no view, nothing is attached and no URL is loaded.
        if (mPageMultiBrowserTab.getView() != null)
        {
            if (fl != null)
            {
                fl.addView(mPageMultiBrowserTab.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (!TextUtils.isEmpty(mUrl))
            {
                if (isWithParam)
                {
                    mPageMultiBrowserTab.gotoUrlWithParams(mUrl);
                } else
                {
                    mPageMultiBrowserTab.gotoUrl(mUrl);
                }
            }
        }
    }

    /**
     * Routes page events into the activity's views and the game report logic.
     */
    public final BrowserLoadEventListener mBrowserLoadEventListener = new BrowserLoadEventListener()
    {

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
        {
            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("onShowCustomView -> url :"), mUrl, TAG);
            // Reapplies the URL's orientation before the custom view enters full screen.
            setCurUrlOrientation();
            if (mWebFullScreenHelper != null)
            {
                // Maps the URL's ori onto the helper's own numbering: "?ori=2" gives 0, while a
                // missing ori or "1" gives 1. This runs opposite to mOri, where landscape is 2.
                int ori = 1;
                String oriStr = UriUtil.getQuerysFromUrl(mUrl, "ori");
                if (oriStr != null && oriStr.equals("2"))
                {
                    ori = 0;
                }
                mWebFullScreenHelper.onShowCustomView(BrowserSimpleActivity.this, mCustomViewFl, BrowserSimpleActivity.this.mBrowserLoadEventListener, view, ori, callback);
            }
        }

        @Override
        public void onHideCustomView()
        {
            if (mWebFullScreenHelper != null)
            {
                mWebFullScreenHelper.onHideCustomView(BrowserSimpleActivity.this);
            }
        }

        @Override
        public void onProgress(int newProgress)
        {
            // Progress is forwarded only in game mode, where the report object exists.
            if (mGameTaskReportLogic != null)
                mGameTaskReportLogic.setH5Progress(newProgress);
        }

        @Override
        public void onPageStarted(String url, Bitmap favicon)
        {
            if (mRetryTipsView != null)
            {
                mRetryTipsView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(String url)
        {
            if (mGameTaskReportLogic != null)
                mGameTaskReportLogic.onPageFinished();
        }

        @Override
        public void onReceivedTitle(String title)
        {
            //全屏模式下不设置标题，且只在标题为空时使用网页标题
            if (!TextUtils.isEmpty(title) && !browserType.equals(BrowserTypeFullScreen))
            {
                // Only an empty title is filled, so the first title set stays and later
                // navigations do not replace it.
                if (mTitleTv != null && TextUtils.isEmpty(mTitleTv.getText().toString()))
                {
                    mTitleTv.setText(title);
                }
            }
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl)
        {
            if (mRetryTipsView != null)
            {
                mRetryTipsView.setVisibility(View.VISIBLE);
            }
            // A load error shows the retry view and is also reported for games.
            if (mGameTaskReportLogic != null)
            {
                mGameTaskReportLogic.setH5Error();
            }
        }

        @Override
        public void onBtnRefresh()
        {
            refresh();
        }

        @Override
        public void onBtnDownloadClicked()
        {

        }

        @Override
        public boolean onShouldOverrideUrlLoading(String url)
        {
            return false;
        }

        @Override
        public void onWebViewEvent(MotionEvent ev)
        {
        }
    };


    /**
     * Ad handling and the exit dialog apply only to game launches.
     */
    private boolean isShowForAd()
    {
        return isPlayGame;
    }

    /**
     * Does nothing while offline, so the retry view stays visible until a connection is available.
     */
    public void refresh()
    {
        if (mPageMultiBrowserTab != null && AndroidUtil.haveConnection(this))
        {
            mPageMultiBrowserTab.refreshWebsite();
            if (mRetryTipsView != null)
            {
                mRetryTipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The layout is chosen before an empty type is defaulted: a null type fails the full-screen
     * check and gets the normal layout, matching the later default. setFullScreen is called before
     * setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //初始化 view
        browserType = getIntent().getStringExtra(BROWSER_TYPE_KEY);
        if (TextUtils.equals(BrowserTypeFullScreen, browserType))
        {
            setFullScreen();
            setContentView(R.layout.browser_simple_activity_full_screen);
        } else
        {
            setContentView(R.layout.browser_simple_activity);
        }
        if (TextUtils.isEmpty(browserType))
        {
            browserType = BrowserTypeNormal;
        }
        initView();
        initArguments();
        // Runs after initArguments so that mUrl is already known when orientation is recomputed
        // from saved state.
        restoreInstanceState(savedInstanceState);
        initBrowser();

        // Preloads the exit interstitial one second after creation, so it has a chance to be ready
        // by the time the player leaves.
        if (isShowForAd())
        {
            ThreadManager.postDelayed(2, () ->
            {
                AdLogic.getInstance().prepare(BrowserSimpleActivity.this, "game_page_game_exit_interstitial");
            }, 1000);
        }
    }

    /**
     * The menu's more and close callbacks map to sharing and the back flow; the lambdas return
     * null because the callback type expects a return value.
     */
    private void initView()
    {
        mCustomViewFl = findViewById(R.id.fl_custom_view_root);

        mBrowserTopMenuView = findViewById(R.id.web_browser_top_menu_view);
        if (mBrowserTopMenuView == null)
            return;

        mBrowserTopMenuView.setMMoreClickCk(() ->
        {
            onBtnMore();
            return null;
        });

        mBrowserTopMenuView.setMCloseClickCk(() ->
        {
            onBtnBack();
            return null;
        });
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        restoreInstanceState(savedInstanceState);
    }

    public GameTaskReportLogic mGameTaskReportLogic;

    /**
     * Exceptions from super.onResume are logged and swallowed so the page and the report logic
     * still resume.
     */
    @Override
    public void onResume()
    {
        try
        {
            super.onResume();
        } catch (Exception e)
        {
            LogUtil.e(e);
        }
        if (mPageMultiBrowserTab != null)
        {
            mPageMultiBrowserTab.onResume();
        }


        if (mGameTaskReportLogic != null)
        {
            mGameTaskReportLogic.onResume();
        }
    }

    /**
     * Every activity result is handed on to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPageMultiBrowserTab != null)
        {
            mPageMultiBrowserTab.onActivityResultCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing on a first launch, when there is no saved state.
     */
    private void restoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
            return;
        setCurUrlOrientation();
        initGamePlayTaskLogic();

    }

    /**
     * Pauses any playing video before pausing the page, and pauses game reporting as well.
     */
    @Override
    public void onPause()
    {
        try
        {
            super.onPause();
        } catch (Exception e)
        {
            LogUtil.e(e);
        }
        if (mPageMultiBrowserTab != null)
        {
            mPageMultiBrowserTab.pauseVideo();
            mPageMultiBrowserTab.onPause();
        }
        if (mGameTaskReportLogic != null)
        {
            mGameTaskReportLogic.onPause();
        }
    }

    /**
     * The page is destroyed and detached before super.onDestroy and then nulled, so later
     * callbacks skip it; the dialog is dismissed so its window does not outlive the activity.
     */
    @Override
    public void onDestroy()
    {
        if (mPageMultiBrowserTab != null)
        {
            mPageMultiBrowserTab.onDestroy();
            mPageMultiBrowserTab.removeFromParent();
            mPageMultiBrowserTab = null;
        }
        if (mSecondDialog != null)
        {
            mSecondDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // The share icon leads to onBtnMore, the same action as the top menu's more button.
        int id = v.getId();
        if (id == R.id.top_title_text)
        {   //点击标题自动滑动到顶部
            if (mPageMultiBrowserTab != null)
            {
                mPageMultiBrowserTab.scrollToTop();
            }
        } else if (id == R.id.retryTips)
        {
            refresh();
        } else if (id == R.id.top_title_back)
        {
            onBtnBack();
        } else if (id == R.id.ivShare)
        {
            onBtnMore();
        }
    }

    /**
     * Shares mUrl as plain text through a chooser; a failure to start it is logged, and the share
     * click is reported either way.
     */
    private void onBtnMore()
    {
        try
        {
            final Intent send = new Intent();
            send.setAction(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, mUrl);
            startActivity(Intent.createChooser(send, getResources().getText(R.string.share_text)));
        } catch (Exception e)
        {
            LogUtil.e(e);
        }

        if (mGameTaskReportLogic != null)
        {
            mGameTaskReportLogic.shareGameClick();
        }
    }

    private void setWebGamePLayTime()
    {
        if (mGameTaskReportLogic != null)
        {
            mGameTaskReportLogic.webGamePlayTime();
        }
    }

    /**
     * Play time is recorded before finishAct destroys the report logic.
     */
    private void finishActWithReport()
    {
        setWebGamePLayTime();
        finishAct();
    }

    private void finishAct()
    {
        if (mGameTaskReportLogic != null)
        {
            mGameTaskReportLogic.destroy();
        }
        finish();
    }

    /**
     * Game mode goes through the ad check; otherwise the activity finishes. Any Throwable still
     * finishes with the report, so back never leaves the user stuck.
     */
    private void onBtnBack()
    {
        try
        {
            if (isShowForAd())
            {
                checkToShowAd(AdLogic.getInstance());
            } else
            {
                finishActWithReport();
            }
        } catch (Throwable e)
        {
            LogUtil.e(e);
            finishActWithReport();
        }
    }

    /**
     * canClosed is set by the ad's second callback; noCloseActCount counts back presses that found
     * the ad ready but not yet closable.
     */
    public boolean canClosed = false;
    public int noCloseActCount = 0;

    /**
     * With a ready ad: records play time, then shows the ad. The completion callback finishes
     * through finishAct, posting CloseWebActEvent first if the ad was not closable. Trace: first
     * back, canClosed false, count 0 becomes 1 and the activity stays; second back, count 1 fails
     * the check and finish runs at once. With no ready ad, it finishes with the report.
     */
    private void checkToShowAd(AdLogic adLogic)
    {
        boolean isAdReady = adLogic.isAdReady("game_page_game_exit_interstitial");
        boolean isAdLoading = adLogic.isAdLoading("game_page_game_exit_interstitial");
        if (isAdReady)
        {
            setWebGamePLayTime();
            adLogic.show(this, "game_page_game_exit_interstitial",
                    isCallBack ->
                    {   //广告回调
                        adLogic.resetCallBk();
                        if (!canClosed)
                        {
                            // Every subscribed instance of this activity receives this and
                            // finishes, through onReceiveCloseActEvent.
                            EventBus.getDefault().post(new CloseWebActEvent());
                        }
                        finishAct();
                        return null;
                    },
                    isAdCanClosed ->
                    {
                        canClosed = isAdCanClosed;
                        LogUtil.i("tag", "is can call back. has closed: " + canClosed);
                        return null;
                    });

            LogUtil.i("tag", "has closed: " + canClosed);
            if (!canClosed && noCloseActCount < 1)
            {
                noCloseActCount ++ ;
            } else
            {
                finish();
            }
        } else
        {
            finishActWithReport();
        }

        // The watch report is sent whether or not the ad was ready, with the ready and loading
        // flags recorded before showing.
        AdReport.userToWatch("game_page_game_exit_interstitial",
                isAdReady, isAdLoading, AdConfigLogic.Companion.isRandomUpload());
    }

    /**
     * Does nothing for a null context or an empty URL; IS_PLAY_GAME is not set, so game mode stays
     * off.
     */
    public static void startInstance(Context context,
                                     String url,
                                     String title,
                                     String browserType,
                                     boolean withParams,
                                     boolean showMenu)
    {
        if (context != null && !TextUtils.isEmpty(url))
        {
            Intent intent = new Intent(context, BrowserSimpleActivity.class);
            intent.putExtra(TITLE, title);
            intent.putExtra(BUNDLE_KEY_URL, url);
            intent.putExtra(BROWSER_TYPE_KEY, browserType);
            intent.putExtra(IS_WITH_PARAM, withParams);
            intent.putExtra(IS_SHOW_MENU, showMenu);
            context.startActivity(intent);
        }
    }

    //H5 游戏专用
    public static void startInstanceForGame(Context context,
                                            String url,
                                            String fromPage,
                                            String resourceId,
                                            String gameName)
    {
        // Game launches are always full screen with an empty title, menu shown, no extra URL
        // params and the game flag set.
        if (context != null && !TextUtils.isEmpty(url))
        {
            Intent intent = new Intent(context, BrowserSimpleActivity.class);
            intent.putExtra(TITLE, "");
            intent.putExtra(BUNDLE_KEY_URL, url);
            intent.putExtra(BROWSER_TYPE_KEY, BrowserTypeFullScreen);
            intent.putExtra(IS_WITH_PARAM, false);
            intent.putExtra(IS_PLAY_GAME, true);
            intent.putExtra(GAME_RESOURCE_ID, resourceId);
            intent.putExtra(GAME_NAME, gameName);
            intent.putExtra(FROM, fromPage);
            intent.putExtra(IS_SHOW_MENU, true);
            context.startActivity(intent);
        }
    }

    /**
     * Checks run in order: leave a full-screen custom view, then let the page consume the back
     * press, then show the exit dialog for games or fall back to the default. An
     * IllegalStateException is logged.
     */
    @Override
    public void onBackPressed()
    {
        try
        {   //如果是全屏，则退出全屏
            if (mWebFullScreenHelper != null && mWebFullScreenHelper.isFullScreen())
            {
                mWebFullScreenHelper.onHideCustomView(this);
                return;
            }

            if (mPageMultiBrowserTab != null && mPageMultiBrowserTab.onBackPressed())
            {
                return;
            }

            if (isShowForAd())
            {
                showSecondDialog();
            } else
            {
                super.onBackPressed();
            }
        } catch (IllegalStateException e)
        {
            LogUtil.e(e);
        }

    }

    /**
     * Lets an open exit dialog adjust itself to the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mSecondDialog != null)
        {
            mSecondDialog.onConfigurationChanged();
        }
    }

    /**
     * Example: "?ori=2" gives mOri 2 and landscape; a missing ori or "1" gives mOri 1 and
     * portrait; any other value, such as "3", leaves both mOri and the orientation unchanged.
     */
    private void setCurUrlOrientation()
    {
        String ori = UriUtil.getQuerysFromUrl(mUrl, "ori");
        LogUtil.i(TAG, "setCurUrlOrientation. -> ori:" + ori);
        if (TextUtils.isEmpty(ori))
        {
            mOri = 1;
            setScreenPortraitOrientation();
        } else if (ori.equals("1"))
        {
            mOri = 1;
            setScreenPortraitOrientation();
        } else if (ori.equals("2"))
        {
            mOri = 2;
            setScreenLandScapeOrientation();
        }
    }


    /**
     * Requests portrait only when the screen is currently landscape, applied after a 1000 ms
     * delay; once requested, the orientation stays locked.
     */
    private void setScreenPortraitOrientation()
    {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            //  Switch to portrait after a one second delay
            ThreadManager.postDelayed(2, () ->
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }, 1000);
        }
    }

    private void setScreenLandScapeOrientation()
    {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            //  Switch to landscape after a one second delay
            ThreadManager.postDelayed(2, () ->
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }, 1000);
        }
    }

    /**
     * onCancel dismisses the dialog and continues into onBtnBack, the ad-or-finish path; onSure
     * has an empty body, so that button changes nothing here.
     */
    private void showSecondDialog()
    {
        if (mSecondDialog == null)
        {
            mSecondDialog = new CommonDialog(this);
            mSecondDialog.setTitleText(R.string.close_game_title);
            mSecondDialog.setBtnText(R.string.close_game_sure, R.string.quit);
            mSecondDialog.setClickListener(new CommonDialog.ClickListener()
            {
                @Override
                public void onCancel()
                {
                    mSecondDialog.dismiss();
                    onBtnBack();
                }

                @Override
                public void onSure()
                {
                }
            });
        }
        mSecondDialog.show();
    }

    /**
     * Finishes directly, with no play-time report and no ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCloseActEvent(CloseWebActEvent closeWebActEvent)
    {
        finish();
    }

    /**
     * Runs the full back flow, including the exit ad in game mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveQuitBrowserActEvent(QuitBrowserActEvent quitBrowserActEvent)
    {
        onBtnBack();
    }
}
