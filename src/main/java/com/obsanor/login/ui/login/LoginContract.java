package com.obsanor.login.ui.login;

import com.obsanor.base.model.GuideInfo;
import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;
import com.obsanor.login.network.AppConfigResponse;

import java.util.List;

/**
 * MVP contract for the phone login and bind-phone screen. The activity is the View, and the
 * presenter loads the nation list and sends the recaptcha and send-code requests.
 */
public interface LoginContract {
    interface View extends IBaseView<Presenter> {
        void closeUiAndOk();
        /**
         * A Facebook or Google login succeeded but the user has no phone bound yet.
         */
        void closeUiAndOkToBindPhone();
        void setBindPhoneGuideInfo(GuideInfo guideInfo);
        void openCodeActivity(String nationCode, String phone, String key, String recaptcha);
        void setPhoneErrMsg(String msg);
        void setNationList(List<AppConfigResponse.Nation> nationList);
    }

    interface Presenter extends IBasePresenter<View> {
        void loadData(boolean isBindPhone, String from);
        void setSelectNationInfo(AppConfigResponse.Nation selectNation);
        void sendPhoneCode(String phone);
        boolean checkPhoneNumLen(String phone);
    }
}
