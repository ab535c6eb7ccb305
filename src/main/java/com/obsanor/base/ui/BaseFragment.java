/*
 * Base fragment that registers with the default EventBus after its activity is created and
 * unregisters in onDestroy, but only for classes annotated with @BindEventBus. It offers two
 * helpers that push a root view below a translucent status bar and store the measured height in
 * mStatusBarHeight. onBackPressed is a hook that reports the back press as not consumed.
 */
package com.obsanor.base.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.qmui.QMUIStatusBarHelper;
import com.obsanor.base.util.AndroidUtil;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends Fragment {

    public int mStatusBarHeight = 0;

    private void bindEventBus() {
        // The isRegistered guard matters because onActivityCreated can run again for the same
        // instance when its view is recreated, and EventBus throws on a double registration.
        if (getClass().isAnnotationPresent(BindEventBus.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unbindEventBus() {
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 在“沉浸式状态栏”模式下，这个页面的根布局需要使用这个方法把状态栏高度加到 layout 的 topMargin 上以避免留白被状态栏遮挡的问题。
     */
    public void moveStatusBarHeight(View v) {
        // The status bar height is added to the existing margin, so a topMargin of 10 with a 24px
        // bar becomes 34, and a second call would make it 58. The view's layout params must be
        // MarginLayoutParams or the cast fails.
        if (QMUIStatusBarHelper.supportTranslucent()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            mStatusBarHeight = AndroidUtil.getScreenStatusBarHeight(getActivity());
            params.topMargin = params.topMargin + mStatusBarHeight;
        }
    }

    /**
     * 在“沉浸式状态栏”模式下，这个页面的根布局需要使用这个方法把状态栏高度加到 layout 的 height 上以避免留白被状态栏遮挡的问题。
     */
    public void moveStatusBarHeightWithPadding(View v) {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            mStatusBarHeight = AndroidUtil.getScreenStatusBarHeight(getActivity());
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and stay unchanged; only exact
            // heights grow, for example 56 becomes 80 with a 24px bar. setPadding replaces all
            // four sides, so the left, right and bottom padding become 0.
            if (params.height >= 0) {
                params.height = params.height + mStatusBarHeight;
            }
            v.setPadding(0, mStatusBarHeight, 0, 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindEventBus();
    }

    @Override
    public void onDestroy() {
        unbindEventBus();

        super.onDestroy();
    }

    /**
     * Returning false means the press was not handled here; subclasses return true to consume it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
