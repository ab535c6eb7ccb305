/*
 * Groups the paged-loading View and Presenter interfaces into one contract.
 */
package com.ixnobex.library.base.mvp;

public interface IBasePageLoadContract {
    interface View<T> extends IBasePageLoadView<T> {

    }

    interface Presenter extends IBasePageLoadPresenter {

    }
}
