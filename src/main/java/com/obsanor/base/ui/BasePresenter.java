/*
 * Ties a presenter to its view: the constructor stores the view, calls the view's setPresenter
 * with this presenter, then registers with EventBus if the class is annotated. onDestroy drops the
 * view and unregisters.
 */
package com.obsanor.base.ui;

import com.obsanor.base.event.BindEventBus;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<T extends IBaseView> implements IBasePresenter<T> {

    public T mView;

    public BasePresenter(T view) {
        mView = view;

        // A null view is allowed; it just skips the back-link.
        if (mView != null) {
            mView.setPresenter(this);
        }

        // This runs inside the superclass constructor, before subclass field initializers, so
        // those fields are still null if an event arrives at once.
        bindEventBus();
    }

    private void bindEventBus() {
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unbindEventBus() {
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // 释放内存回调
        mView = null;

        unbindEventBus();
    }
}
