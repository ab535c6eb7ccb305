/*
 * Pairs the profile screen and its presenter: the presenter pushes name, avatar, gender and
 * phone-binding state into the view, and the view forwards the user's edits to the presenter.
 */
package com.telteto.obsanor.app.ui.profile;

import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;

public interface ProfileContract {

    interface View extends IBaseView<Presenter> {

        void setName(String name);

        void loadAvatar(String avatarUrl);

        void userLogout();

        void setBindPHoneVisible(boolean show);

        void setGender(String gender, boolean update);
    }

    interface Presenter extends IBasePresenter<View> {

        void setUserInfo();

        void toBindPhone();

        void toUpdateAvatar(String path, int type);

        void toUpdateGender(String gender);

        void loadData();

        void onResume();
    }

}
