/*
 * Base class for a page that keeps an Activity reference and a view inflated from a layout id, and
 * offers view lookup, back handling and an activity-result hook to subclasses.
 */
package com.obsanor.web.broswer.page;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.obsanor.base.util.LogUtil;

public abstract class PageBrowserBase {

    public Activity mActivity;
    public int layoutId;
    public View mView;

    public PageBrowserBase(Activity activity, int layoutId) {

        this.mActivity = activity;
        this.layoutId = layoutId;

        // Runs before any subclass constructor body, so subclasses can look up views as soon as
        // super returns.
        inflateLayout(activity);

    }

    public void inflateLayout(Activity activity) {
        try {
            // A layout id of zero or less leaves mView null, and findViewById then returns null
            // for every id.
            if (layoutId > 0)
                mView = LayoutInflater.from(activity).inflate(layoutId, null);
        } catch (RuntimeException e) {
            LogUtil.e(e);
        }
    }

    public View findViewById(int id) {
        if (mView == null)
            return null;
        return mView.findViewById(id);
    }

    public View getView() {
        return mView;
    }

    /**
     * 返回值表示是否宿主处理
     *
     * @return
     */
    public abstract boolean onBackPressed();

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {

    }

}
