/*
 * Shows the outcome of a pan-card upload, inflating a success or failure layout based on its
 * arguments. onCreateView reads the result type and an optional error code from the argument
 * bundle, so getFrm, setResultType or setErrCode must run before the view is created. The failure
 * page chooses its texts and button action by error code: the review and accept codes finish the
 * activity, the bind code goes back, and any other code goes back and asks the upload activity to
 * retry. On success, the host activity is told to finish when Back is pressed.
 */
package com.obsanor.pancard.frm.result;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsanor.base.ui.BaseFragment;
import com.obsanor.pancard.PanCardUploadActivity;
import com.obsanor.pancard.R;

public class PanCardResultFragment extends BaseFragment implements View.OnClickListener {
    public static final int SUC = 1;
    public static final int FAIL = 2;
    public static final String RESULT = "result";
    public static final String CODE = "code";
    public int mResultType;
    public static final int PAN_CARD_UPLOAD_REVIEW = 4001;
    public static final int PAN_CARD_UPLOAD_ACCEPT = 4002;
    public static final int PAN_CARD_UPLOAD_BIND = 4003;
    public int mErrCode;

    public Activity mActivity;

    /**
     * Sets only the result type; the error code stays absent and is read as -1 unless setErrCode
     * is also called.
     */
    public static PanCardResultFragment getFrm(int type){
        PanCardResultFragment retryFragment = new PanCardResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT, type);
        retryFragment.setArguments(bundle);
        return retryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle == null) return null;
        // A missing type defaults to FAIL, and a missing bundle yields no view at all.
        mResultType = bundle.getInt(RESULT, FAIL);
        mErrCode = bundle.getInt(CODE, -1);
        if( mResultType == SUC){
            return inflater.inflate(R.layout.pan_card_result_suc_fragment, container, false);
        }else {
            return inflater.inflate(R.layout.pan_card_result_fail_fragment, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both run, and each returns early unless mResultType matches, so views are looked up in
        // one layout only. A type other than SUC or FAIL gets the fail layout but no click
        // listener.
        initSucView(view);
        initFailView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if(bundle == null) {
            return;
        }
        // Reads the type from the arguments again rather than from mResultType, and tells the
        // upload activity to finish when Back is pressed.
        if(bundle.getInt(RESULT, FAIL) == SUC){
            if(mActivity != null){
                ((PanCardUploadActivity)mActivity).setOnBackFinish();
            }
        }
    }

    private void initSucView(@NonNull View rootView) {
        if(mResultType != SUC) return;
        TextView btnSuc = rootView.findViewById(R.id.pan_card_suc_btn);
        btnSuc.setOnClickListener(this);
    }

    private void initFailView(@NonNull View rootView) {
        if(mResultType != FAIL) return;
        TextView btn = rootView.findViewById(R.id.pan_card_fail_btn);
        TextView failTip = rootView.findViewById(R.id.pan_card_fail_tip);
        TextView failTitle = rootView.findViewById(R.id.pan_card_fail_title);
        btn.setOnClickListener(this);
        // Example: code 4003 shows the bind texts with the plain fail button, and code -1 falls
        // through to the default retry texts.
        if (mErrCode == PAN_CARD_UPLOAD_REVIEW){
            btn.setText(R.string.pan_card_result_fail_btn_close);
            failTip.setText(R.string.pan_card_result_fail_tip_review);
            failTitle.setText(R.string.pan_card_result_fail_title);
        } else if (mErrCode == PAN_CARD_UPLOAD_ACCEPT){
            btn.setText(R.string.pan_card_result_fail_btn_close);
            failTip.setText(R.string.pan_card_result_fail_tip_accept);
            failTitle.setText(R.string.pan_card_result_fail_title);
        } else if (mErrCode == PAN_CARD_UPLOAD_BIND){
            btn.setText(R.string.pan_card_result_fail_btn);
            failTip.setText(R.string.pan_card_have_bind_tip);
            failTitle.setText(R.string.pan_card_have_bind_title);
        } else {
            btn.setText(R.string.pan_card_result_fail_btn);
            failTip.setText(R.string.pan_card_result_fail_tip);
            failTitle.setText(R.string.pan_card_result_fail_title);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.pan_card_suc_btn){
            finishAct();
        } else if(v.getId() == R.id.pan_card_fail_btn){
            // Review and accept failures end the whole upload activity; the bind failure only goes
            // back one step.
            if (mErrCode == PAN_CARD_UPLOAD_REVIEW){
                finishAct();
            } else if (mErrCode == PAN_CARD_UPLOAD_ACCEPT){
                finishAct();
            } else if (mErrCode == PAN_CARD_UPLOAD_BIND){
                if(mActivity != null){
                    mActivity.onBackPressed();
                }
            } else {
                hideFrmToRetry();
            }
        }
    }

    private void hideFrmToRetry(){
        if(mActivity == null) return;

        // Back is pressed first, and then the host is asked to retry, but only when the host is
        // the upload activity.
        mActivity.onBackPressed();
        if(mActivity instanceof PanCardUploadActivity){
            ( (PanCardUploadActivity)mActivity).retryUpload();
        }
    }

    private void finishAct() {
        if (mActivity != null){
            mActivity.finish();
        }
    }

    /**
     * Keeps any existing arguments, such as the error code, and adds or replaces the type.
     */
    public void setResultType(int resultType){
        Bundle bundle = getArguments();
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt(RESULT, resultType);
        setArguments(bundle);
    }

    /**
     * Keeps any existing type and adds or replaces the code that initFailView and onClick branch
     * on.
     */
    public void setErrCode(int errorCode){
        Bundle bundle = getArguments();
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt(CODE, errorCode);
        setArguments(bundle);
    }

}
