/*
 * Defines the two-way contract between the PAN card upload screen and its presenter. The view
 * exposes trimmed field getters and show and hide calls for per-field errors, the loading dialog,
 * the submit button style, the chosen birth, state and picture path, and the result screen. The
 * view calls the presenter to validate, submit or retry.
 */
package com.obsanor.pancard.frm.upload;

import android.os.Bundle;

import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;

public interface PanCardUploadContract {

    public interface View extends IBaseView<IPanCardUploadPresenter> {

        public void hideCardIdErr();
        public void hideFirstNameErr();
        public void hideMiddleNameErr();
        public void hideLastNameErr();
        public void hidePanCardPicErr();

        public void showCardIdErr();
        public void showFirstNameErr();
        public void showMiddleNameErr();
        public void showLastNameErr();
        public void showPanCardPicEmptyErr();
        public void showPanCardPicLargeErr();
        public void showBirthText(String birthText);
        public void showPicPath(String picPath);
        public void showLoadingDialog();
        public void hideLoadingDialog();
        public void setSubmitBtnEnable();
        public void setSubmitBtnUnEnable();

        public void showLocationState(String locationState);

        public void showResultFrm(int result,int retry);

        String getLastName();
        String getFirstName();
        String getMiddleName();
        String getPanCardId();

    }

    /**
     * The fragment forwards the picked birth, state and picture values and each tap to these
     * methods, and the presenter answers through the View calls above.
     */
    public interface IPanCardUploadPresenter extends IBasePresenter<View> {

        void setPicPath(String path);
        boolean canBackPressed();

        void setBundleData(Bundle bundleData);

        void retryUpload();
        void checkPanCardId(boolean isForce);
        void checkToSubmit();
        void setLocationState(String locationState);
        String getLocationState();

        void submitInfo();

        void setBirthText(String birth);
    }
}
