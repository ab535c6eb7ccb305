/*
 * Drives a PAN card upload form: it validates the user's input, enables or disables the submit
 * button, and sends the data to the server in two steps. Every setter and field check ends in
 * checkToSubmit, which sets isCanSubmit and the button state. submitInfo shows a loading dialog,
 * uploads the picture, takes the signed URL from the reply, and then commits the name, card ID,
 * birth text, state, URL and phone number. Each outcome updates the view's result screen, notifies
 * the listener held by PayEventMgr, and is reported through PanCardReport. isCanBackPressed is
 * false while the loading dialog is shown.
 */
package com.obsanor.pancard.frm.upload;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.obsanor.base.CompressLocalImg;
import com.obsanor.base.PanCardUploadListener;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.ui.BasePresenter;
import com.obsanor.base.util.LogUtil;
import com.obsanor.pancard.network.PanCardInfoCommitRequest;
import com.obsanor.pancard.network.PanCardInfoCommitResponse;
import com.obsanor.pancard.network.PanPicUploadRequest;
import com.obsanor.pancard.network.PanPicUploadResponse;
import com.obsanor.pancard.util.PayEventMgr;
import com.obsanor.report.pan.PanCardReport;

import java.util.Locale;

public class PanCardUploadPresenter extends BasePresenter<PanCardUploadContract.View> implements PanCardUploadContract.IPanCardUploadPresenter {

    /**
     * Set only by showSubmitEnable and showSubmitUnEnable; submitInfo and submitPanCardInfo stop
     * unless it is true.
     */
    public boolean isCanSubmit = false;

    /**
     * Set to false by showLoadingDialog and back to true by hideLoadingDialog, in both cases only
     * when a view is attached.
     */
    public boolean isCanBackPressed = true;

    public String mBirthText;
    public String mLocationState;
    public String mPicPath;
    public String mPanCardUrl;

    public boolean isDebug = false;
    public String mUid;
    public String mMid;
    public String mToken;

    public PanCardUploadPresenter(PanCardUploadContract.View view) {
        super(view);
    }

    /**
     * Returns true while the loading dialog is up, because isCanBackPressed is then false.
     */
    @Override
    public boolean canBackPressed() {
        // 如果正在上传 则不响应返回事件
        return !isCanBackPressed;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Validates the card ID only when isRequest is false, so the error hint updates without
     * touching the submit button state.
     */
    @Override
    public void checkPanCardId(boolean isRequest){
        if (!isRequest) {
            checkCardId();
        }
    }

    /**
     * Every check runs even after an earlier one fails, so each field's error hint is shown or
     * hidden on every pass.
     */
    @Override
    public void checkToSubmit() {
        boolean isCan = true;

        if (TextUtils.isEmpty(mPicPath)) {
            isCan = false;
        }

        if (TextUtils.isEmpty(mLocationState)) {
            isCan = false;
        }


        if (TextUtils.isEmpty(mBirthText)) {
            isCan = false;
        }

        if (!checkCardId()) {
            isCan = false;
        }

        if (!checkFirstName()) {
            isCan = false;
        }

        if (!checkMiddleName()) {
            isCan = false;
        }

        if (!checkLastName()) {
            isCan = false;
        }

        // With no view, isCanSubmit keeps its last value.
        if (mView == null) {
            return;
        }

        // 展示
        if (!isCan) {
            //  不能提交
            showSubmitUnEnable();
        } else {
            //  能提交
            showSubmitEnable();
        }
    }

    public static final int PAN_CARD_ID_LEN = 10;

    //  检测PanCardID  5个字母加4个数字加1个字母
    private boolean checkCardId() {
        boolean right = false;
        if (mView == null) {
            return false;
        }

        // An empty ID returns false without showing an error, so an untouched field shows no hint.
        String id = mView.getPanCardId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // The length is checked before trimming, so surrounding spaces count toward the 10
        // characters.
        if (id.length() != PAN_CARD_ID_LEN) {
            mView.showCardIdErr();
            return false;
        }

        // Lowercase input passes: "abcde1234f" becomes "ABCDE1234F" and matches.
        if (id.trim().toUpperCase(Locale.ROOT).matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            mView.hideCardIdErr();
            right = true;
        } else {
            mView.showCardIdErr();
        }
        return right;
    }

    @Override
    public void retryUpload() {
        submitInfo();
    }

    public static final int NAME_MAX_LEN = 64;

    private boolean checkFirstName() {
        if (mView == null) {
            return false;
        }

        String str = mView.getFirstName();
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // A name made only of spaces is not empty, but trimming leaves "", which fails the pattern
        // and shows the error.
        if (checkNameValid(str.trim())) {
            mView.hideFirstNameErr();
            return true;
        }
        mView.showFirstNameErr();
        return false;
    }

    /**
     * Accepts one or more ASCII letters, spaces, dots or apostrophes, for example "O'Neil" or "J.
     * R."; digits and accented letters fail.
     */
    private boolean checkNameValid(String name) {
        return name.matches("[a-z A-Z.']+");
    }

    private boolean checkMiddleName() {
        if (mView == null) {
            return false;
        }

        String str = mView.getMiddleName();
        // The middle name is optional, so an empty value counts as valid.
        if (TextUtils.isEmpty(str)) {
            return true;
        }

        if (checkNameValid(str.trim())) {
            mView.hideMiddleNameErr();
            return true;
        }
        mView.showMiddleNameErr();
        return false;
    }

    private boolean checkLastName() {
        if (mView == null) {
            return false;
        }

        String str = mView.getLastName();
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        if (checkNameValid(str.trim())) {
            mView.hideLastNameErr();
            return true;
        }
        mView.showLastNameErr();
        return false;
    }

    private void showSubmitEnable() {
        isCanSubmit = true;
        if (mView != null) {
            mView.setSubmitBtnEnable();
        }
    }

    private void showSubmitUnEnable() {
        isCanSubmit = false;
        if (mView != null){
            mView.setSubmitBtnUnEnable();
        }
    }

    private void showLoadingDialog() {
        if (mView != null) {
            isCanBackPressed = false;
            mView.showLoadingDialog();
        }
    }

    private void hideLoadingDialog() {
        if (mView != null) {
            isCanBackPressed = true;
            mView.hideLoadingDialog();
        }
    }

    private void showResultFailFrm(int errCode) {
        if (mView != null) {
            // 2 marks the failure screen and carries the error code; the success screen uses 1
            // with -1.
            mView.showResultFrm(2, errCode);
        }
    }

    private void showResultSucFrm() {
        if (mView != null) {
            mView.showResultFrm(1, -1);
        }
    }

    @Override
    public String getLocationState() {
        return mLocationState;
    }

    @Override
    public void setBirthText(String birthText) {
        // An empty value keeps the earlier birth text, but the submit state is still re-checked.
        if (!TextUtils.isEmpty(birthText)) {
            mBirthText = birthText;
            if (mView != null) {
                mView.showBirthText(birthText);
            }
        }
        checkToSubmit();
    }

    @Override
    public void setLocationState(String state) {
        if (!TextUtils.isEmpty(state)) {
            mLocationState = state;
            if (mView != null) {
                mView.showLocationState(state);
            }
        }
        checkToSubmit();
    }

    @Override
    public void setBundleData(Bundle extras) {
        if (extras == null) {
            return;
        }
        // Missing keys fall back to false and empty strings, which go to both network requests
        // unchanged.
        isDebug = extras.getBoolean("isDebug",false);
        mUid = extras.getString("uid","");
        mMid = extras.getString("mid","");
        mToken = extras.getString("token","");
    }

    @Override
    public void setPicPath(String picPath) {
        // An empty or over-2M file is rejected and the earlier picture is kept; the error is shown
        // only if no picture was chosen before.
        if (CompressLocalImg.isFileEmpty(picPath)) {
            if (mView != null && TextUtils.isEmpty(mPicPath)) {
                mView.showPanCardPicEmptyErr();
            }
            return;
        }

        if (CompressLocalImg.isMoreThan2M(picPath)) {
            if (mView != null && TextUtils.isEmpty(mPicPath)) {
                mView.showPanCardPicLargeErr();
            }
            return;
        }

        // The path is stored only while a view is attached.
        if (mView != null) {
            mPicPath = picPath;
            mView.showPicPath(picPath);
            // 清除图片报错
            mView.hidePanCardPicErr();
        }
        checkToSubmit();
    }

    /**
     * Also called by retryUpload, so a retry repeats the whole picture-then-info sequence.
     */
    @Override
    public void submitInfo() {
        if (!isCanSubmit) {
            return;
        }

        // 开始上传
        showLoadingDialog();
        submitPanCardInfo();
    }

    private void submitPanCardInfo() {
        // Runs the checks again, because the fields may have changed since the button was enabled;
        // if they now fail, the dialog opened by submitInfo is closed.
        checkToSubmit();
        PanCardReport.panCardSubmitBtn();

        if (!isCanSubmit ) {
            hideLoadingDialog();
            return;
        }

        if (  mView == null) {
            return;
        }

        // First step: upload the picture at mPicPath; on success, handlePanPicUploadResponse
        // starts the info commit.
        PanPicUploadRequest.newRequest(isDebug, mMid, mUid, mToken, new BaseRequestWrapper.ResponseListener<PanPicUploadResponse>() {
            @Override
            public void onResponseSuccess(PanPicUploadResponse response, Object args, boolean isFromCache) {
                handlePanPicUploadResponse(response);
            }

            @Override
            public void onResponseFailure(Exception e, Object cachedResponse) {
                handleFail(e,null);

                String errMsg;
                if (e != null) {
                    errMsg = "PanPicUploadResponse:" + e.getMessage();
                } else {
                    errMsg = "Unknown: PanPicUploadResponse";
                }
                reportPanCardSubmitRes(false, errMsg);
            }
        }).uploadPic(mPicPath);
    }

    private void sendUploadSucEvent( int status ) {
        // The listener comes from the shared PayEventMgr instance; if none is registered, the
        // event is dropped.
        PanCardUploadListener listener = PayEventMgr.getInstance().getPanCardUploadListener();
        if ( listener == null ) {
            return;
        }
        listener.onSuccess(status);
    }

    private void sendUploadErrMsgEvent( int code , String msg) {
        PanCardUploadListener listener = PayEventMgr.getInstance().getPanCardUploadListener();
        if ( listener == null ) {
            return;
        }
        listener.onFail(code ,msg);
    }

    /**
     * A null reply, a non-success reply, or an empty signed URL each end the flow through
     * handleFail; only a usable URL leads to the second request.
     */
    private void handlePanPicUploadResponse(PanPicUploadResponse response) {
        if (response == null) {
            handleFail(null, null);

            reportPanCardSubmitRes(false, "UnKnown: PanPicUploadResponse is null.");

            return;
        }

        if (!response.isSuc()) {
            handleFail(null, response.getMsg());

            reportPanCardSubmitRes(false, "PanPicUploadResponse: " + response.getMsg());

            return;
        }

        String url = response.getSignedURL();
        if (TextUtils.isEmpty(url)){
            handleFail(null,null);

            reportPanCardSubmitRes(false, "PanPicUploadResponse: picUrl is empty.");

            return;
        }

        // The URL is kept in a field because the commit request sends it as the card picture
        // reference.
        mPanCardUrl = url;
        SendPanCardInfoCommitRequest();
    }

    private void SendPanCardInfoCommitRequest() {
        // The raw, untrimmed field values are sent, unlike the trimmed values the checks use.
        String cardId = mView.getPanCardId();

        String firstName = mView.getFirstName();
        String midName = mView.getMiddleName();
        String lastName = mView.getLastName();
        // The parts are joined with single spaces, so "Ravi" + "" + "Kumar" gives "Ravi Kumar" and
        // "Ravi" + "K" + "Kumar" gives "Ravi K Kumar".
        String name = firstName + (!TextUtils.isEmpty(midName) ? " " + midName + " " : " ") + lastName;

        // A name longer than 64 characters is cut to its first 64.
        if (!TextUtils.isEmpty(name) && name.length() > NAME_MAX_LEN) {
            name = name.substring(0, NAME_MAX_LEN);
        }

        // The phone number stays empty when the login service has no current user.
        String phoneNum = "";
        GameCenterUser gameCenterUser = ISPService.getService(ISPLoginMgr.class).getGameCenterUser();
        if ( gameCenterUser != null ) {
            phoneNum = gameCenterUser.getPhone();
        }

        // Second step: commit the form data along with the signed picture URL.
        PanCardInfoCommitRequest.newRequest(isDebug, mMid, mUid, mToken,
                name, cardId, mBirthText, mLocationState, mPanCardUrl,phoneNum,
                new BaseRequestWrapper.ResponseListener<PanCardInfoCommitResponse>() {
                    @Override
                    public void onResponseSuccess(PanCardInfoCommitResponse response, Object args, boolean isFromCache) {
                        hideLoadingDialog();
                        handleInfoCommitResponse(response);
                    }

                    @Override
                    public void onResponseFailure(Exception e, Object cachedResponse) {
                        hideLoadingDialog();
                        handleFail(e,null);

                        String errMsg;
                        if (e != null) {
                            errMsg = "PanCardInfoCommitResponse:" + e.getMessage();
                        } else {
                            errMsg = "Unknown: PanCardInfoCommitResponse";
                        }
                        reportPanCardSubmitRes(false, errMsg);
                    }
                }).sendRequest();
    }

    /**
     * This shared failure path logs the exception, closes the dialog, and shows the failure screen
     * with code -1. It also sends -1 to the listener, using "server err." when no message is
     * given.
     */
    private void handleFail(@Nullable Exception e, String errMsg) {
        LogUtil.e(e);

        hideLoadingDialog();
        showResultFailFrm(-1);

        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "server err.";
        }
        sendUploadErrMsgEvent(-1,errMsg);
    }

    private void handleInfoCommitResponse(PanCardInfoCommitResponse response) {
        // A missing response is treated as a failure and reported.
        if (response == null) {
            handleFail(null, null);

            reportPanCardSubmitRes(false, "UnKnown: PanCardInfoCommitResponse is null.");

            return;
        }

        // On success, the server's status value goes to the listener's onSuccess.
        if (response.isSuc()) {
            hideLoadingDialog();
            showResultSucFrm();
            sendUploadSucEvent( response.getStatus() );

            reportPanCardSubmitRes(true, "");

            return;
        }
        hideLoadingDialog();
        // On a rejected commit, the server's status value is used as the error code for both the
        // result screen and the listener.
        showResultFailFrm(response.getStatus());
        sendUploadErrMsgEvent( response.getStatus(),response.getMsg());

        reportPanCardSubmitRes(false, "PanCardInfoCommitResponse:" + response.getMsg());
    }

    private void reportPanCardSubmitRes(boolean suc, String errMsg) {
        PanCardReport.panCardSubmitRes(suc, errMsg);
    }
}
