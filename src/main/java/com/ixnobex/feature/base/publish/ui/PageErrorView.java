/*
 * Describes a full-page error view that subclasses define by giving a layout, an error text id and
 * a retry button id. The layout is inflated lazily on the first call to getView, setErrorText or
 * setRetryClickListener, and that one view is kept and reused afterwards. onViewInflated runs
 * once, right after inflation.
 */
package com.ixnobex.feature.base.publish.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * 分页错误页面的View，可以通过继承该类来自定义实现
 */
public abstract class PageErrorView {

    /**
     * Used only to get a LayoutInflater when the layout is first inflated.
     */
    public Context context;

    public View errorView;

    /**
     * 获取布局资源文件的 layoutId
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 获取错误信息 @textView 的 id，方法 setErrorText 会调用
     */
    @IdRes
    public abstract int getErrorTextId();

    /**
     * 获取点击重试按钮的 view 的 id
     */
    @IdRes
    public abstract int getRetryViewId();

    /**
     * 视图初始化完成之后回调到子类实现
     */
    public void onViewInflated(){
    }

    /**
     * 初始化布局页面
     */
    private void initView() {
        if (errorView == null) {
            // Only a layout id of zero throws here. The context is not checked.
            if (getLayoutId() == 0)
                throw new IllegalArgumentException("Context be null or LayoutId == 0 !");

            // Inflated with no parent, so the root's layout_ attributes are not applied until a
            // container adds the view.
            errorView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);

            onViewInflated();
        }
    }

    public PageErrorView(Context context) {
        this.context = context;
    }

    /**
     * 获取作为错误页面被添加的 view
     */
    public View getView(){
        initView();
        return errorView;
    }

    /**
     * 设置要显示的错误信息
     */
    public void setErrorText(String errorMessage) {
        initView();
        TextView textView = errorView.findViewById(getErrorTextId());
        // If the subclass's layout lacks the given id, the call does nothing and throws nothing.
        if (textView != null) {
            textView.setText(errorMessage);
        }
    }

    /**
     * 设置重试事件的回调
     */
    public void setRetryClickListener(View.OnClickListener retry) {
        initView();
        View retryView = errorView.findViewById(getRetryViewId());
        if (retryView != null) {
            retryView.setOnClickListener(retry);
        }
    }

}
