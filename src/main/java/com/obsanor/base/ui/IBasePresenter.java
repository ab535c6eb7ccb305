/*
 * Presenter contract with one lifecycle hook, onDestroy, used to release the view.
 */
package com.obsanor.base.ui;

public interface IBasePresenter<T> {

    void onDestroy();
}
