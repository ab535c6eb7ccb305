/*
 * Defines the contract between the avatar-picking fragment and its presenter. The presenter opens
 * a picture chooser and handles activity results, and it can be rebound to a new activity. The
 * view receives a picked `Uri` to crop, then the final file path together with the source type.
 */
package com.telteto.obsanor.app.ui.frm.avatar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;

public interface ModifyAvatarContract {

    interface View extends IBaseView<Presenter> {

        /**
         * `type` is the source code the chooser was opened with: 1 for camera, 2 for gallery in
         * the fragment.
         */
        void setPicResult(String result, int type);

        void onGetPic(Uri uri);
    }

    interface Presenter extends IBasePresenter<View> {

        void initView(Activity activity, View view);

        void toChoicePic(int type, Activity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
