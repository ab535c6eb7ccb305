/*
 * View side of the pair; BasePresenter's constructor calls setPresenter with itself.
 */
package com.obsanor.base.ui;

public interface IBaseView<K extends IBasePresenter> {

    K getPresenter();

    void setPresenter(K presenter);
}
