/*
 * Gives each screen fragment a page referer string, a flag that says whether its view is gone, and
 * a report of how long it stayed visible. The referer is built once from the "prePageReferer"
 * argument and the page mark, then cached. onSupportVisible stamps a start time and
 * onSupportInvisible reports the elapsed seconds under "on_time_page". The view flag is cleared in
 * onCreate, onCreateView and onViewCreated, and set in onDestroyView, so subclasses can drop
 * callbacks that arrive late.
 */
package com.ixnobex.feature.base.publish.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {
    public static final String TAG = "BaseFragment";

    public String prePageReferer;
    public String curPageReferer;

    public long starTime;

    public boolean isViewDestroy;

    public static interface OnFragmentSelected {
        void onFragmentSelected(int type, int subType);
    }

    /**
     * Call this on the bundle before it becomes the fragment's arguments, because
     * getPrePageReferer reads this key only once and then caches it.
     */
    public static void setupPrePageReferer(Bundle bundle, String referer) {
        bundle.putString("prePageReferer", referer);
    }

    public String getCurPageReferer() {
        // Example: pre "home" and mark "detail" give "home_detail". An empty pre gives "detail",
        // and an empty mark gives "home". The first result stays cached even if getPageMark
        // changes later.
        if (curPageReferer == null) {
            String preReferer = getPrePageReferer();
            if (!TextUtils.isEmpty(preReferer)) {
                preReferer = new StringBuilder().append(preReferer).append(TextUtils.isEmpty(getPageMark()) ? "" : "_").toString();
            }
            curPageReferer = new StringBuilder().append(preReferer).append(getPageMark()).toString();
        }
        return curPageReferer;
    }

    public String getPageMark() {
        return "";
    }

    public String getPrePageReferer() {
        if (prePageReferer == null) {
            // With no arguments or no key, the value becomes "" and not null, so the appends above
            // never add the text "null".
            prePageReferer = getArguments() != null ? getArguments().getString("prePageReferer", "") : "";
        }
        return prePageReferer;
    }

    public String getViewTag() {
        // onDestroyView passes this tag to ExecutorUtils.removeTag, so the tag is unique to this
        // fragment instance.
        return this.toString();
    }

    public boolean isViewDestroyed() {
        return isViewDestroy;
    }

    public boolean reportOnTime() {
        return true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Stored in whole seconds. The leftover milliseconds are dropped on both ends, so a stay
        // of 0.9 s reports "0".
        starTime = System.currentTimeMillis()/1000;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (reportOnTime()) {
            long duration = System.currentTimeMillis()/1000 - starTime;
            StatisticsProxy.getReporter("on_time_page")
                    .put("on_time", String.valueOf(duration))
                    .put("referer", getCurPageReferer())
                    .report();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        isViewDestroy = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isViewDestroy = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        isViewDestroy = false;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Set before the super call, so any check of isViewDestroyed made during teardown already
        // sees true.
        isViewDestroy = true;
        ExecutorUtils.removeTag(getViewTag());
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
