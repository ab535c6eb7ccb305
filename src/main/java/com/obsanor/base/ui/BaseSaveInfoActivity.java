/*
 * Activity base that writes login-manager state, task-state-manager state and the
 * RunTime.isBuildGp flag into the saved-state bundle, and reads them back in onCreate and again in
 * onRestoreInstanceState. It discards saved fragment state so fragments are rebuilt fresh. On a
 * TokenInvalidEvent it finishes itself unless it is the single exempted class. It also has status
 * bar helpers that offset a root view under a translucent bar.
 */
package com.obsanor.base.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.RunTime;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.appjoint.ISPTaskSaveStateMgr;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.event.TokenInvalidEvent;
import com.obsanor.base.qmui.QMUIStatusBarHelper;
import com.obsanor.base.util.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@BindEventBus
public class BaseSaveInfoActivity extends BaseActivity {

    public static final String IS_GP_BUILD = "_is_gp_build_";
    public int mStatusBarHeight = 0;

    /**
     * Login state and the flag are restored only from a non-null bundle, but the task manager
     * receives the bundle even when it is null. Both onCreate and onRestoreInstanceState call
     * this, so a recreation restores twice.
     */
    private void restoreSaveInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ISPService.getService(ISPLoginMgr.class).restoreSaveInfo(savedInstanceState);
            RunTime.isBuildGp = savedInstanceState.getBoolean(IS_GP_BUILD, false);
        }
        ISPService.getService(ISPTaskSaveStateMgr.class).restoreSaveInfo(savedInstanceState);
    }

    /**
     * 在“沉浸式状态栏”模式下，这个页面的根布局需要使用这个方法把状态栏高度加到 layout 的 topMargin 上以避免留白被状态栏遮挡的问题。
     */
    public void moveStatusBarHeight(View v) {
        // Unlike the fragment version, this overwrites topMargin with the height, so a margin of
        // 16 becomes 24 and repeated calls give the same result.
        if (QMUIStatusBarHelper.supportTranslucent()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            mStatusBarHeight = AndroidUtil.getScreenStatusBarHeight(this);
            params.topMargin = mStatusBarHeight;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        /** 不恢复已保存的 Fragment 状态 **/
        if (savedInstanceState != null) {
            // This clears the entry under which the support FragmentActivity keeps fragment state,
            // before super.onCreate reads it, so no old fragments are restored.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        restoreSaveInfo(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTokenInvalid(TokenInvalidEvent event) {
        // Any non-null event finishes the activity unless its runtime class name equals the one
        // literal compared.
        if(event != null && !"com.telteto.obsanor.app.ui.center.GameCenterActivity".equals(getClass().getName())) {
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        restoreSaveInfo(savedInstanceState);
    }

    /**
     * 在onSave的时候尝试保存一下登陆信息
     */
    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        ISPService.getService(ISPLoginMgr.class).onSaveInstanceState(outState);
        //task状态保存
        ISPService.getService(ISPTaskSaveStateMgr.class).onSaveInstanceState(outState);
        // The key matches the one read in restoreSaveInfo, which defaults to false when it is
        // absent.
        outState.putBoolean(IS_GP_BUILD, RunTime.isBuildGp);
    }

    /**
     * 在“沉浸式状态栏”模式下，这个页面的根布局需要使用这个方法把状态栏高度加到 layout 的 height 上以避免留白被状态栏遮挡的问题。
     */
    public void processStatusBarHeight(View v) {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            mStatusBarHeight = AndroidUtil.getScreenStatusBarHeight(this);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            // The height rule matches the fragment helper, but the padding keeps the other sides
            // and adds to the top, so 8 becomes 32 with a 24px bar; repeated calls accumulate.
            if (params.height >= 0) {
                params.height = (params.height + mStatusBarHeight);
            }
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + AndroidUtil.getScreenStatusBarHeight(this),
                         v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    public void setUiStatusBar() {
        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarDarkMode(this);
    }
}
