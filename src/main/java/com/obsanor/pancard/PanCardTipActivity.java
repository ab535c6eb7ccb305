/*
 * Shows a notice screen before PAN card upload: it starts with identity and token extras, asks the
 * server for the current card status, and decides what its main button does. isCanClick stays
 * false until the request ends either way, blocking both buttons. isToFinish is set when the
 * status is auditing or accepted, so the button only closes the screen; otherwise it opens
 * PanCardUploadActivity with the same intent extras.
 */
package com.obsanor.pancard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.ui.BaseSaveInfoActivity;
import com.obsanor.base.util.LogUtil;
import com.obsanor.pancard.network.PanCardStatusRequest;
import com.obsanor.pancard.network.PanCardStatusResponse;
import com.obsanor.report.pan.PanCardReport;

@BindEventBus
public class PanCardTipActivity extends BaseSaveInfoActivity implements View.OnClickListener {
    public TextView mBtnGoToUploadTx;
    public ImageView mBtnBack;

    public boolean isCanClick = false;
    public boolean isToFinish = false;

    public final static String DEBUG = "isDebug";
    public final static String MID = "mid";
    public final static String UID = "uid";
    public final static String TOKEN = "token";

    public static void launch(Context context, boolean isDebug, String phoneNumber, String userId, String token) {
        // Nothing starts if the context is null or any of phone number, user id or token is empty;
        // the mid extra carries the phone number.
        if (context == null || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return;
        }
        Intent intent = new Intent(context, PanCardTipActivity.class);
        intent.putExtra(DEBUG, isDebug);
        intent.putExtra(UID, userId);
        intent.putExtra(TOKEN, token);
        intent.putExtra(MID, phoneNumber);
        context.startActivity(intent);
    }

    @Override
    public void setActTheme() {
        setTheme(R.style.PanCardTipTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan_card_upload_tip);
        initView();
        initClickListener();
        loadData();
        PanCardReport.pageShowKycAttention();
    }

    private void initView() {
        mBtnGoToUploadTx = findViewById(R.id.btn_go_to_upload);
        mBtnBack = findViewById(R.id.back_ic);
    }

    private void initClickListener() {
        mBtnGoToUploadTx.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }

    private void loadData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        boolean debug = intent.getBooleanExtra(DEBUG, false);
        String uid = intent.getStringExtra(UID);
        String phoneNumber = intent.getStringExtra(MID);
        String token = intent.getStringExtra(TOKEN);

        // The request runs asynchronously; both callbacks only update the click flags and the
        // button text.
        PanCardStatusRequest.newRequest(debug, phoneNumber, uid, token, new BaseRequestWrapper.ResponseListener<PanCardStatusResponse>() {
            @Override
            public void onResponseFailure(Exception exception, Object responseId) {
                LogUtil.e(exception);
                handleFail();
            }

            @Override
            public void onResponseSuccess(PanCardStatusResponse response, Object responseId, boolean isCache) {
                handleResponse(response);
            }
        }).sendRequest();
    }

    private void handleResponse(PanCardStatusResponse response) {
        if (response == null) {
            handleFail();
            return;
        }
        // A missing button view counts as failure; "auditing" sets the review text and isToFinish,
        // while any state other than auditing or accepted leaves the text unchanged and only
        // enables clicks.
        if (response.isSuc() && mBtnGoToUploadTx != null) {
            String state = response.getData();
            if ("auditing".equals(state)) {
                mBtnGoToUploadTx.setText(R.string.pan_card_upload_tip_btn_review);
                isToFinish = true;
            } else if ("accepted".equals(state)) {
                mBtnGoToUploadTx.setText(R.string.pan_card_upload_tip_btn_accept);
                isToFinish = true;
            } else {
                handleFail();
                return;
            }
            isCanClick = true;
        } else {
            handleFail();
        }
    }

    /**
     * Failure only unlocks clicks and leaves isToFinish false, so the main button then leads to
     * the upload screen.
     */
    private void handleFail() {
        isCanClick = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go_to_upload) {
            if (!isCanClick) {
                return;
            }
            if (isToFinish) {
                finish();
            } else {
                // The same intent, with its uid, token, mid and debug extras, is passed on; launch
                // retargets its class to the upload activity.
                PanCardUploadActivity.launch(this, getIntent());
                finish();
            }
        } else if (v.getId() == R.id.back_ic) {
            // Back also waits for the status result before closing.
            if (!isCanClick) {
                return;
            }
            finish();
        }
    }
}
