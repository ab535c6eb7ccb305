/*
 * Pairs the main screen's view and presenter: the presenter starts with loadData and drives the
 * screen through the View calls, which GameCenterActivity implements for tabs, the treasure button
 * and overlays.
 */
package com.telteto.obsanor.app.ui.center;

import androidx.fragment.app.Fragment;

import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;

public interface GameCenterContract {

    interface View extends IBaseView<Presenter> {
        void setView();

        void selectCenterMenu();

        void updateTreasure();

        void showTaskMenuPoint(boolean show);

        void changeToCenterFrm(String page);

        void changeToInviteFrm(String page);

        void changeToTaskFrm();

        /**
         * delay only matters when visible is true.
         */
        void setFloatButtonVisible(boolean visible, boolean delay);

        void showActFrm(Fragment frm);

        void showActivityDialog();
    }

    interface Presenter extends IBasePresenter<View> {
        void loadData();
    }
}
