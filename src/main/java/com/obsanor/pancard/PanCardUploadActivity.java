/*
 * Hosts the PAN card upload form and the overlays that open over it: a select panel for state or
 * birth date, a picture picker and a result panel. The form fragment sits in one frame and each
 * overlay replaces the content of a second frame; mCurShow records which overlay is shown so back
 * removes it first. Selections flow back through the two listeners into the form fragment, and the
 * identity extras copied from the tip screen's intent go to the form and select fragments.
 */
package com.obsanor.pancard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.ui.BaseSaveInfoActivity;
import com.obsanor.base.util.InputMethodUtil;
import com.obsanor.pancard.frm.pic.PanCardPicFragment;
import com.obsanor.pancard.frm.result.PanCardResultFragment;
import com.obsanor.pancard.frm.select.PanCardSelectFragment;
import com.obsanor.pancard.frm.upload.PanCardUploadFragment;
import com.obsanor.report.pan.PanCardReport;

@BindEventBus
public class PanCardUploadActivity extends BaseSaveInfoActivity {
    /**
     * Values for mCurShow; 0 means no overlay is shown.
     */
    public final static int FRG_PIC_SHOW = 1;
    public final static int FRG_SELECT_SHOW = 2;
    public final static int FRG_RESULT_SHOW = 3;
    /**
     * Modes for the select fragment; the select listener uses the same values to route its result.
     */
    public final static int SELECT_STATE = 1;
    public final static int SELECT_BIRTH = 2;

    public int mCurShow = 0;

    public PanCardUploadFragment mPanCardUploadFrm;
    public PanCardSelectFragment mPanCardSelectFrm;
    public PanCardPicFragment mPanCardPicFrm;
    public PanCardResultFragment mPanCardResultFragment;

    public String mUid;
    public String mToken;
    public boolean isDebug = false;

    /**
     * Set through setOnBackFinish; lets back close the activity even after it removed an overlay.
     */
    public boolean isUploadSucToFinish = false;

    public static void launch(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, PanCardUploadActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan_card_upload);
        initData();
        initFragment();
        PanCardReport.pageShowPanCardSubmit();
    }

    /**
     * Always false, so the rationale check reports that no explanation is needed for any
     * permission.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return false;
    }

    /**
     * 重试
     */
    public void retryUpload() {
        if (mPanCardUploadFrm != null) {
            mPanCardUploadFrm.retryUpload();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Keys match the constants PanCardTipActivity writes, since that screen forwards its own
        // intent here.
        isDebug = intent.getBooleanExtra("isDebug", false);
        mUid = intent.getStringExtra("uid");
        mMid = intent.getStringExtra("mid");
        mToken = intent.getStringExtra("token");
    }

    /**
     * Phone number taken from the mid extra.
     */
    public String mMid;

    private void initFragment() {
        // Created once and reused; replaceFragmentNow puts it in the form frame.
        if (mPanCardUploadFrm == null) {
            mPanCardUploadFrm = PanCardUploadFragment.getFrm(mMid, isDebug, mToken, mUid);
        }
        replaceFragmentNow(mPanCardUploadFrm, R.id.pan_card_info_frame);
    }

    private void initPanCardSelectFrm() {
        // Created lazily and shared by the state and birth choices; setType picks the mode each
        // time it is shown.
        if (mPanCardSelectFrm == null) {
            mPanCardSelectFrm = PanCardSelectFragment.getFrm(isDebug, mMid, mUid, mToken);
            mPanCardSelectFrm.setResultListener(mOnSelectResultListener);
        }
    }

    public void showBirthChoiceFrm() {
        // The keyboard is hidden before the overlay replaces the second frame.
        InputMethodUtil.hideSoftInput(this, getWindow().getDecorView());
        //初始化
        initPanCardSelectFrm();
        int type = SELECT_BIRTH;
        mPanCardSelectFrm.setType(type);
        //显示
        mCurShow = FRG_SELECT_SHOW;
        replaceFragmentNow(mPanCardSelectFrm, R.id.pan_card_menu_frame);
    }

    public void showStateChoiceFrm() {
        InputMethodUtil.hideSoftInput(this, getWindow().getDecorView());
        initPanCardSelectFrm();
        mPanCardSelectFrm.setType(SELECT_STATE);

        String state = "";
        if (mPanCardUploadFrm != null) {
            // The form's current state is handed to the select fragment through setSelectState; it
            // stays "" when the form fragment is missing.
            state = mPanCardUploadFrm.getLocationState();
        }
        mPanCardSelectFrm.setSelectState(state);

        mCurShow = FRG_SELECT_SHOW;
        replaceFragmentNow(mPanCardSelectFrm, R.id.pan_card_menu_frame);
    }

    public void showPicChoiceFrm() {
        InputMethodUtil.hideSoftInput(this, getWindow().getDecorView());
        if (mPanCardPicFrm == null) {
            mPanCardPicFrm = new PanCardPicFragment();
            mPanCardPicFrm.setResultListener(mOnPicSelectResultListener);
        }

        mCurShow = FRG_PIC_SHOW;
        replaceFragmentNow(mPanCardPicFrm, R.id.pan_card_menu_frame);
    }

    public void showResultFrm(int resultType, int errCode) {
        // A reused result fragment gets the new type through setResultType; the error code is set
        // on every call.
        if (mPanCardResultFragment == null) {
            mPanCardResultFragment = PanCardResultFragment.getFrm(resultType);
        } else {
            mPanCardResultFragment.setResultType(resultType);
        }
        mPanCardResultFragment.setErrCode(errCode);

        mCurShow = FRG_RESULT_SHOW;
        replaceFragmentNow(mPanCardResultFragment, R.id.pan_card_menu_frame);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the picture fragment exists, every activity result goes to it and the superclass is
        // skipped, whatever the request code.
        if (mPanCardPicFrm != null) {
            mPanCardPicFrm.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        //如果checkRemoveFrm处理了，则直接返回
        if (checkRemoveFrm()) {
            if (!isUploadSucToFinish) {
                return;
            }
        }
        super.onBackPressed();
    }

    // Closes the fragment currently shown on top, or lets the upload fragment handle back
    private boolean checkRemoveFrm() {
        if (mCurShow == FRG_PIC_SHOW) {
            removeFragment(mPanCardPicFrm);
            resetCurShow();
            return true;
        }
        if (mCurShow == FRG_SELECT_SHOW) {
            removeFragment(mPanCardSelectFrm);
            resetCurShow();
            return true;
        }
        if (mCurShow == FRG_RESULT_SHOW) {
            removeFragment(mPanCardResultFragment);
            resetCurShow();
            return true;
        }
        // With no overlay open, the form fragment decides; if it returns true, the press is
        // treated as handled and the activity stays open.
        if (mPanCardUploadFrm != null) {
            return mPanCardUploadFrm.onBackPressed();
        }
        return false;
    }

    private void resetCurShow() {
        mCurShow = 0;
    }

    /**
     * Routes a chosen value by type, state to the location field and birth to the birth text;
     * other types and a missing form fragment are ignored.
     */
    public PanCardSelectFragment.OnSelectResultListener mOnSelectResultListener = new PanCardSelectFragment.OnSelectResultListener() {
        @Override
        public void onResult(int type, String data) {
            if (mPanCardUploadFrm == null) {
                return;
            }
            if (type == SELECT_STATE) {
                mPanCardUploadFrm.setLocationState(data);
            } else if (type == SELECT_BIRTH) {
                mPanCardUploadFrm.setBirthText(data);
            }
        }
    };

    /**
     * Passes the picked image path to the form fragment when it exists.
     */
    public PanCardPicFragment.OnPicSelectResultListener mOnPicSelectResultListener = new PanCardPicFragment.OnPicSelectResultListener() {
        @Override
        public void onResult(String path) {
            if (mPanCardUploadFrm != null) {
                mPanCardUploadFrm.setPicPath(path);
            }
        }
    };

    public void setOnBackFinish() {
        isUploadSucToFinish = true;
    }
}
