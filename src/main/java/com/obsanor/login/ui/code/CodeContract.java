/*
 * MVP contract for the verification-code screen. View lists what the presenter may change on
 * screen, and Presenter lists the user actions and lifecycle events the view forwards to it.
 */
package com.obsanor.login.ui.code;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;

public interface CodeContract {
    interface View extends IBaseView<Presenter> {
        void closeUiAndOk();
        void showErrMsg(String msg);
        void clearVerifyCode();
        void setMsgCode(String code);
        void setResendCodeTime(int seconds);
        void showCanResend();
    }

    interface Presenter extends IBasePresenter<View> {
        void sendVerifyCode(String code);
        void setPhone(String phone, String nationCode, String key, String recaptcha, boolean isBindPhone);
        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
        void resendCode();
        void setFrom(String from);
    }
}
