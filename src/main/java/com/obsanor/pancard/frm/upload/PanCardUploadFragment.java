/*
 * Hosts the PAN card upload form and hands each user action to the presenter, which calls back
 * into the View methods. Once the layout exists, the fragment finds the input, error and picker
 * views and wires click, focus and text-change listeners. Those callbacks show errors, the birth,
 * state and picture values, the loading dialog and the submit button style. The picker and result
 * screens are opened by the hosting PanCardUploadActivity, so those calls do nothing under any
 * other activity. The presenter is created in onActivityCreated, after onViewCreated has bound the
 * views, so listener callbacks check it for null until then.
 */
package com.obsanor.pancard.frm.upload;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obsanor.base.ui.BaseFragment;
import com.obsanor.base.util.AbstractEditWatcher;
import com.obsanor.pancard.PanCardUploadActivity;
import com.obsanor.pancard.R;
import com.obsanor.pancard.util.AllCapTransformationMethod;

public class PanCardUploadFragment extends BaseFragment implements View.OnClickListener, PanCardUploadContract.View {
    /**
     * Set in onActivityCreated. The error show and hide methods return early while it is null,
     * since they need it as the Context for drawables.
     */
    public Activity mActivity;

    public ImageView mBtnBack;

    public EditText mEditCardId;
    public TextView mTxCardIdErr;

    public EditText mEditFirstName;
    public TextView mTxFirstNameErr;

    public EditText mEditMiddleName;
    public TextView mTxMiddleNameErr;

    public EditText mEditLastName;
    public TextView mTxLastNameErr;

    public RelativeLayout mRvSelectState;
    public TextView mTvState;

    public RelativeLayout mRvSelectBirth;
    public TextView mTvBirth;

    public LinearLayout mLvSelectPic;
    public TextView mTvPicPath;
    public TextView mTvPicErr;

    public TextView mSubmitBtn;

    /**
     * Assigned through setPresenter when the presenter is constructed in onActivityCreated, and
     * null before that, so every forwarding method and listener checks it first.
     */
    public PanCardUploadContract.IPanCardUploadPresenter mPresenter;

    /**
     * Created lazily on the first showLoadingDialog and reused for every later show.
     */
    public UploadDialog mUploadDialog;

    /**
     * Rechecks submit readiness on each edit of the card id. Unlike the name watchers, it clears
     * the error only for short input, so an 11-character id keeps any shown error until the
     * presenter checks the id again.
     */
    public AbstractEditWatcher mCardIdEditWatcher = new AbstractEditWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (mPresenter != null){
                mPresenter.checkToSubmit();
            }
            String newCardId = mEditCardId.getText().toString();
            // A card id shorter than 10 characters is still being typed, so no error is shown
            if (newCardId.length() < 10){
                hideCardIdErr();
            }
        }
    };

    /**
     * Each name watcher clears its field's error as soon as the user edits that field, then asks
     * the presenter to re-evaluate whether the form can be submitted.
     */
    public AbstractEditWatcher mFirstNameEditWatcher = new AbstractEditWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            hideFirstNameErr();
            if (mPresenter != null){
                mPresenter.checkToSubmit();
            }
        }
    };

    public AbstractEditWatcher mMiddleNameEditWatcher = new AbstractEditWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            hideMiddleNameErr();
            if (mPresenter != null){
                mPresenter.checkToSubmit();
            }
        }
    };

    public AbstractEditWatcher mLastNameEditWatcher = new AbstractEditWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            hideLastNameErr();
            if (mPresenter != null){
                mPresenter.checkToSubmit();
            }
        }
    };

    /**
     * Builds a fragment whose arguments carry the debug flag, uid, mid and token under these keys.
     * onActivityCreated passes this Bundle to the presenter's setBundleData, so renaming a key
     * here changes what the presenter receives.
     */
    public static PanCardUploadFragment getFrm(String mid,boolean isDebug,String token,String uid){
        PanCardUploadFragment frm = new PanCardUploadFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDebug",isDebug);
        bundle.putString("uid",uid);
        bundle.putString("mid",mid);
        bundle.putString("token",token);
        frm.setArguments(bundle);
        return frm;
    }

    /**
     * Binds every view field from the inflated layout. It must run before setOnClickListener and
     * before any presenter callback touches these fields.
     */
    private void initView(@NonNull android.view.View view) {

        mBtnBack = view.findViewById(R.id.back_ic);

        mEditCardId = view.findViewById(R.id.pan_card_ed_id);
        mTxCardIdErr = view.findViewById(R.id.pan_card_id_err);

        mEditFirstName = view.findViewById(R.id.pan_card_ed_first_name);
        mTxFirstNameErr = view.findViewById(R.id.pan_card_first_name_err);

        mEditMiddleName = view.findViewById(R.id.pan_card_ed_middle_name);
        mTxMiddleNameErr = view.findViewById(R.id.pan_card_middle_name_err);

        mEditLastName = view.findViewById(R.id.pan_card_ed_last_name);
        mTxLastNameErr = view.findViewById(R.id.pan_card_last_name_err);

        mRvSelectState = view.findViewById(R.id.pan_card_rv_select_state);
        mTvState = view.findViewById(R.id.pan_card_tv_select_state);

        mRvSelectBirth = view.findViewById(R.id.pan_card_rv_birth);
        mTvBirth = view.findViewById(R.id.pan_card_tv_birth);

        mLvSelectPic = view.findViewById(R.id.pan_card_lv_pic);
        mTvPicPath = view.findViewById(R.id.pan_card_tv_pic);
        mTvPicErr = view.findViewById(R.id.pan_card_pic_err);

        mSubmitBtn = view.findViewById(R.id.pan_card_submit);

    }

    /**
     * Makes this fragment the click handler for back, state, birth, picture and submit, and
     * registers the four text watchers that onDestroy later removes.
     */
    private void setOnClickListener() {
        mBtnBack.setOnClickListener(this);
        mRvSelectState.setOnClickListener(this);
        mRvSelectBirth.setOnClickListener(this);
        mLvSelectPic.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // A transformation method only changes how the text is drawn, so getPanCardId still
        // returns the characters as typed, not upper-cased.
        mEditCardId.setTransformationMethod(new AllCapTransformationMethod());
        // Passes hasFocus as the isForce flag, so the presenter receives true when the card id
        // field gains focus and false when it loses it.
        mEditCardId.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (mPresenter != null){
                    mPresenter.checkPanCardId(hasFocus);
                }

            }
        });
        mEditCardId.addTextChangedListener(mCardIdEditWatcher);
        mEditFirstName.addTextChangedListener(mFirstNameEditWatcher);
        mEditMiddleName.addTextChangedListener(mMiddleNameEditWatcher);
        mEditLastName.addTextChangedListener(mLastNameEditWatcher);
    }

    /**
     * The three chooser helpers ask PanCardUploadActivity to show the birth, picture or state
     * choice screen. With no activity, or a different activity type, they do nothing.
     */
    private void showBirthChoice() {
        if (mActivity == null){
            return;
        }
        if (mActivity instanceof PanCardUploadActivity){
            ((PanCardUploadActivity)mActivity).showBirthChoiceFrm();
        }
    }

    private void showPicChoice() {
        if (mActivity == null){
            return;
        }
        if (mActivity instanceof PanCardUploadActivity){
            ((PanCardUploadActivity)mActivity).showPicChoiceFrm();
        }
    }

    private void showStateChoice() {
        if (mActivity == null){
            return;
        }
        if (mActivity instanceof PanCardUploadActivity){
            ((PanCardUploadActivity)mActivity).showStateChoiceFrm();
        }
    }

    /**
     * The name and id getters return trimmed text, so a field holding only spaces reads as an
     * empty string.
     */
    @Override
    public String getFirstName() {
        return mEditFirstName.getText().toString().trim();
    }

    @Override
    public String getLastName() {
        return mEditLastName.getText().toString().trim();
    }

    /**
     * Not part of the View contract. It reads the state back from the presenter and returns an
     * empty string while no presenter exists.
     */
    public String getLocationState() {
        if (mPresenter != null){
            return mPresenter.getLocationState();
        }
        return "";
    }

    @Override
    public String getMiddleName() {
        return mEditMiddleName.getText().toString().trim();
    }

    @Override
    public String getPanCardId() {
        return mEditCardId.getText().toString().trim();
    }

    /**
     * Each hide method sets the message to INVISIBLE, which keeps its layout space so the form
     * does not shift, and restores the normal input background. It is skipped while the activity
     * is null.
     */
    @Override
    public void hideCardIdErr() {
        if (mActivity == null){
            return;
        }
        mTxCardIdErr.setVisibility(android.view.View.INVISIBLE);
        mEditCardId.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.drawable.bg_pan_card_upload_input));
    }

    @Override
    public void hideFirstNameErr() {
        if (mActivity == null){
            return;
        }
        mTxFirstNameErr.setVisibility(android.view.View.INVISIBLE);
        mEditFirstName.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.drawable.bg_pan_card_upload_input));
    }

    @Override
    public void hideLastNameErr() {
        if (mActivity == null){
            return;
        }
        mTxLastNameErr.setVisibility(android.view.View.INVISIBLE);
        mEditLastName.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.drawable.bg_pan_card_upload_input));
    }

    /**
     * Does nothing if no dialog has been created yet.
     */
    @Override
    public void hideLoadingDialog() {
        if (mUploadDialog != null){
            mUploadDialog.dismiss();
        }
    }

    @Override
    public void hideMiddleNameErr() {
        if (mActivity == null){
            return;
        }
        mTxMiddleNameErr.setVisibility(android.view.View.INVISIBLE);
        mEditMiddleName.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.drawable.bg_pan_card_upload_input));
    }

    /**
     * Unlike the text field hide methods, this one has no activity check, because it only changes
     * visibility and loads no drawable.
     */
    @Override
    public void hidePanCardPicErr() {
        mTvPicErr.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The presenter attaches itself to this view through setPresenter
        new PanCardUploadPresenter(this);
        // The null check guards against setPresenter not having run. Otherwise the arguments built
        // by getFrm are handed to the presenter right after it is created.
        if (mPresenter != null){
            mPresenter.setBundleData(getArguments());
        }
    }

    /**
     * The presenter decides whether the back press is consumed. The base behaviour applies only
     * when no presenter exists.
     */
    @Override
    public boolean onBackPressed() {
        if (mPresenter != null){
            return mPresenter.canBackPressed();
        }
        return super.onBackPressed();
    }

    /**
     * Dispatches by view id. The back icon goes through the activity's back handling rather than
     * closing the fragment directly.
     */
    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.back_ic){
            if (mActivity != null){
                mActivity.onBackPressed();
            }
        }else if (v.getId() == R.id.pan_card_rv_select_state){
            showStateChoice();
        }else if (v.getId() == R.id.pan_card_rv_birth){

            showBirthChoice();
        }else if (v.getId() == R.id.pan_card_lv_pic){

            showPicChoice();
        }else if (v.getId() == R.id.pan_card_submit){

            if (mPresenter != null){
                mPresenter.submitInfo();
            }
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pan_card_upload_fragment,container,false);
    }

    /**
     * Unregisters the four watchers added in setOnClickListener, then closes the dialog window
     * before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        mEditCardId.removeTextChangedListener(mCardIdEditWatcher);
        mEditFirstName.removeTextChangedListener(mFirstNameEditWatcher);
        mEditMiddleName.removeTextChangedListener(mMiddleNameEditWatcher);
        mEditLastName.removeTextChangedListener(mLastNameEditWatcher);
        // BaseDialog.dismiss() skips a finishing activity, so the window itself is dismissed here.
        if (mUploadDialog != null && mUploadDialog.dialog != null) {
            mUploadDialog.dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setOnClickListener();
    }

    /**
     * Public entry points for the hosting activity. Retry requests and the chosen birth, state and
     * picture path are forwarded to the presenter and dropped if it does not exist yet.
     */
    public void retryUpload() {
        if (mPresenter != null){
            mPresenter.retryUpload();
        }
    }

    public void setBirthText(String birth) {
        if (mPresenter != null){
            mPresenter.setBirthText(birth);
        }
    }

    public void setLocationState(String locationState) {
        if (mPresenter != null){
            mPresenter.setLocationState(locationState);
        }
    }

    public void setPicPath(String path) {
        if (mPresenter != null){
            mPresenter.setPicPath(path);
        }
    }

    /**
     * Only the background and text colour change between the two states. The click listener stays
     * in place, so a tap still reaches submitInfo either way.
     */
    @Override
    public void setSubmitBtnEnable() {
        mSubmitBtn.setBackgroundResource(R.drawable.bg_game_play_btn);
        mSubmitBtn.setTextColor(ContextCompat.getColor(mActivity,R.color.color_common_text));
    }

    @Override
    public void setSubmitBtnUnEnable() {
        mSubmitBtn.setBackgroundResource(R.drawable.selector_amount_radio_normal);
        mSubmitBtn.setTextColor(ContextCompat.getColor(mActivity,R.color.text_color_white));
    }

    @Override
    public void showBirthText(String birthText) {
        mTvBirth.setText(birthText);
    }

    /**
     * Each show method makes the message visible and swaps in the error background, the
     * counterpart of the matching hide method. It is skipped while the activity is null.
     */
    @Override
    public void showCardIdErr() {
        if (mActivity == null){
            return;
        }
        mTxCardIdErr.setVisibility(android.view.View.VISIBLE);
        mEditCardId.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.drawable.bg_pan_card_upload_input_err));
    }

    @Override
    public void showFirstNameErr() {
        if (mActivity == null){
            return;
        }
        mTxFirstNameErr.setVisibility(android.view.View.VISIBLE);
        mEditFirstName.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.drawable.bg_pan_card_upload_input_err));
    }

    @Override
    public void showLastNameErr() {
        if (mActivity == null){
            return;
        }
        mTxLastNameErr.setVisibility(android.view.View.VISIBLE);
        mEditLastName.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.drawable.bg_pan_card_upload_input_err));
    }

    /**
     * Nothing is shown until an activity exists, and the same UploadDialog instance is reused for
     * every show.
     */
    @Override
    public void showLoadingDialog() {
        if (mActivity == null){
            return;
        }
        if (mUploadDialog == null){
            mUploadDialog = new UploadDialog(mActivity);
        }
        mUploadDialog.show();
    }

    @Override
    public void showLocationState(String locationState) {
        mTvState.setText(locationState);
    }

    @Override
    public void showMiddleNameErr() {
        if (mActivity == null){
            return;
        }
        mTxMiddleNameErr.setVisibility(android.view.View.VISIBLE);
        mEditMiddleName.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.drawable.bg_pan_card_upload_input_err));
    }

    /**
     * The empty and too-large picture errors share one TextView, so whichever is called last
     * decides the visible message.
     */
    @Override
    public void showPanCardPicEmptyErr() {
        mTvPicErr.setText(R.string.pan_card_pic_upload_tip_empty_err);
        mTvPicErr.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showPanCardPicLargeErr() {
        mTvPicErr.setText(R.string.pan_card_pic_upload_tip_large_err);
        mTvPicErr.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showPicPath(String filePath) {
        mTvPicPath.setText(filePath);
    }

    /**
     * Asks the activity to switch to the result screen, passing the presenter's result and retry
     * values unchanged.
     */
    @Override
    public void showResultFrm(int result,int retry) {
        if (mActivity == null){
            return;
        }
        if (mActivity instanceof PanCardUploadActivity){
            ((PanCardUploadActivity)mActivity).showResultFrm(result,retry);
        }
    }

    @Override
    public PanCardUploadContract.IPanCardUploadPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Stores the presenter used by every forwarding method and listener, so replacing it redirects
     * all later callbacks.
     */
    @Override
    public void setPresenter(PanCardUploadContract.IPanCardUploadPresenter presenter) {
        mPresenter = presenter;
    }


}
