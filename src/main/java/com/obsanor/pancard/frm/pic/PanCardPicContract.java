/*
 * Pairs the pan-card image view with its presenter: the presenter starts picking an image and
 * receives activity results, then hands the view a URI to crop or a final path.
 */
package com.obsanor.pancard.frm.pic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;

public interface PanCardPicContract {
    interface PanCardPicView extends IBaseView<PanCardPicPresenter>{
        void setPicResult(String path);
        void onGetPic(Uri uri);
    }

    interface PanCardPicPresenter extends IBasePresenter<PanCardPicView> {
        void toChoicePic(int type, Activity activity);
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
