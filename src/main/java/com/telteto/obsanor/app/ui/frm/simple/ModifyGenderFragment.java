/*
 * Shows a gender picker over its host Activity. Tapping male or female passes "M" or "F" to the
 * host when it is a ProfileActivity and then goes back. Tapping cancel, or the root layout, only
 * goes back. Views are bound in onViewCreated, while the Activity is captured in onActivityCreated
 * and cleared in onDestroy. Clicks that arrive while no Activity is held therefore do nothing.
 */
package com.telteto.obsanor.app.ui.frm.simple;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telteto.obsanor.app.R;
import com.telteto.obsanor.app.ui.profile.ProfileActivity;
import com.obsanor.base.ui.BaseFragment;

/**
 * 修改性别页
 */
public class ModifyGenderFragment extends BaseFragment implements View.OnClickListener {

  public static final String GENDER_MALE = "M";
  public static final String GENDER_FEMALE = "F";

  public RelativeLayout mRootRv;
  public TextView mCancelTx;
  public RelativeLayout mMaleRv;
  public RelativeLayout mFemaleRv;
  public Activity mActivity;

  private void initListener() {
    mCancelTx.setOnClickListener(this);
    mMaleRv.setOnClickListener(this);
    mFemaleRv.setOnClickListener(this);
    mRootRv.setOnClickListener(this);
  }

  private void initView(@NonNull View rootView) {
    mCancelTx = rootView.findViewById(R.id.modify_gender_cancel);
    mMaleRv = rootView.findViewById(R.id.modify_gender_male_rv);
    mFemaleRv = rootView.findViewById(R.id.modify_gender_female_rv);
    mRootRv = rootView.findViewById(R.id.modify_gender_root_rl);
  }

  /**
   * Without an Activity it returns and does not go back. A host other than ProfileActivity still
   * goes back but records nothing.
   */
  private void setGender(String gender) {
    if (mActivity == null) {
      return;
    }

    if (mActivity instanceof ProfileActivity) {
      ((ProfileActivity) mActivity).setGender(gender, true);
    }

    // Goes back only after the choice is passed on. For example, tapping female calls
    // setGender("F", true) and then onBackPressed.
    mActivity.onBackPressed();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mActivity = getActivity();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.modify_gender_cancel:
      // A tap on the root layout that no option row takes acts the same as cancel.
      case R.id.modify_gender_root_rl:
        if (mActivity != null) {
          mActivity.onBackPressed();
        }
        break;
      case R.id.modify_gender_female_rv:
        setGender(GENDER_FEMALE);
        break;
      case R.id.modify_gender_male_rv:
        setGender(GENDER_MALE);
        break;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frm_modify_gender, container, false);
  }

  @Override
  public void onDestroy() {
    mActivity = null;
    super.onDestroy();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView must run first, because initListener calls setOnClickListener on the fields it
    // fills.
    initView(view);
    initListener();
  }
}
