/*
 * Shows one of two panels chosen by mType: a state list filled by the presenter, or a birth-date
 * picker bounded by the presenter's minimum and maximum dates. Views are bound in onViewCreated;
 * onActivityCreated then creates the presenter if needed, passes it the arguments bundle and opens
 * the panel, so setType must be called before the fragment reaches that point. The item and date
 * listeners update the selection text as the user picks. OK reports the pick through
 * OnSelectResultListener, and both buttons close the screen through the activity's back handling.
 */
package com.obsanor.pancard.frm.select;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.base.ui.BaseFragment;
import com.obsanor.base.widget.WrapContentLinearLayoutManager;
import com.obsanor.pancard.R;
import com.obsanor.pancard.adapter.LocationStateAdapter;
import com.obsanor.pancard.model.LocationState;
import com.obsanor.pancard.widget.DatePicker;

import java.util.List;

public class PanCardSelectFragment extends BaseFragment implements View.OnClickListener, PanCardSelectContract.View {
    public PanCardSelectContract.IPanCardSelectPresenter mPresenter;
    public TextView mTvTitle, mTvSelectText;
    public RecyclerView mRecycleStateList;
    public DatePicker mDatePicker;
    public TextView mTvOkBtn, mTvCancelBtn;
    public LocationStateAdapter mAdapter;
    public LocationState mSelectedLocationState;
    public String mSelectStateStr;
    public Activity mActivity;
    /**
     * 1 州
     * 2 出生
     */
    public int mType = -1;

    public OnSelectResultListener mResultListener;

    /**
     * Refreshes only the displayed text as the picker moves; the date is stored in the presenter
     * only when OK runs convertDateAndSetResult.
     */
    public DatePicker.OnDateSelectedListener mOnDateSelectedListener = new DatePicker.OnDateSelectedListener() {
        @Override
        public void onDateSelected(int year, int month, int dayOfMonth) {
            if (mPresenter == null) {
                return;
            }

            String texts = mPresenter.convertDate(year, month, dayOfMonth);
            mTvSelectText.setText(texts);
        }
    };

    /**
     * Keeps the tapped item so OK can report its text; a null item is ignored and the previous
     * pick stays in place.
     */
    public LocationStateAdapter.OnItemSelectedListener mOnItemSelectedListener = new LocationStateAdapter.OnItemSelectedListener() {
        @Override
        public void onItem(LocationState locationState) {
            if (locationState == null) {
                return;
            }
            mSelectedLocationState = locationState;
            mTvSelectText.setText(locationState.text);
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();

        // The new presenter is not assigned here; the getPresenter() call below relies on
        // mPresenter having been set through setPresenter.
        if (mPresenter == null) {
            new PanCardSelectPresenter(this);
        }

        // Bundle data must reach the presenter before the list panel asks it to load, because the
        // request needs the mid value; an mType other than 1 or 2 leaves both panels as laid out.
        getPresenter().setBundleData(getArguments());
        if (mType == 1) {
            showStateList();
        } else if (mType == 2) {
            showBirthPicker();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setClickListener();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pan_card_select_fragment, container, false);
    }


    @Override
    public void onClick(View v) {
        // OK reports the result before closing; Cancel closes without reporting anything.
        if (v.getId() == R.id.pan_card_state_ok_btn) {
            setResult();
            hideFrm();
        } else if (v.getId() == R.id.pan_card_state_cancel_btn) {
            hideFrm();
        }
    }

    public void setResultListener(OnSelectResultListener listener) {
        this.mResultListener = listener;
    }

    /**
     * Can be called before the view exists, in which case only the string is kept and
     * showStateList displays it later. The stored item is dropped unless its text equals the new
     * value, so OK then reports nothing until an item is tapped; for example, a stored item "A"
     * followed by setSelectState("B") clears it.
     */
    public void setSelectState(String state) {
        if (mTvSelectText != null) {
            mTvSelectText.setText(state);
        }
        this.mSelectStateStr = state;
        if (TextUtils.isEmpty(state) || mSelectedLocationState == null || !state.equals(mSelectedLocationState.text)) {
            mSelectedLocationState = null;
        }

        if (mAdapter != null) {
            mAdapter.setSelectState(state);
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.pan_card_select_title);
        mTvSelectText = view.findViewById(R.id.pan_card_select_state_text);
        mRecycleStateList = view.findViewById(R.id.pan_card_state_recycler);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecycleStateList.setLayoutManager(linearLayoutManager);
        mDatePicker = view.findViewById(R.id.pan_card_date_picker);
        mTvOkBtn = view.findViewById(R.id.pan_card_state_ok_btn);
        mTvCancelBtn = view.findViewById(R.id.pan_card_state_cancel_btn);
    }

    private void setClickListener() {
        mTvOkBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }

    /**
     * Prefers the tapped item's text over the string from setSelectState; the list itself becomes
     * visible only when setStateList delivers data.
     */
    private void showStateList() {
        mDatePicker.setVisibility(View.GONE);
        mTvTitle.setText(R.string.pan_card_state_title);
        if (mSelectedLocationState != null) {
            mTvSelectText.setText(mSelectedLocationState.text);
        } else {
            mTvSelectText.setText(mSelectStateStr);
        }

        if (mPresenter == null) {
            return;
        }
        mPresenter.loadStateList();
    }

    private void showBirthPicker() {
        mRecycleStateList.setVisibility(View.GONE);
        if (mPresenter == null) {
            return;
        }
        // getMaxDate must run before the getSelect* calls, because it seeds the default selection
        // when none exists yet.
        mDatePicker.setMaxDate(mPresenter.getMaxDate());
        mDatePicker.setMinDate(mPresenter.getMinDate());
        mDatePicker.setDate(mPresenter.getSelectYear(), mPresenter.getSelectMonth(), mPresenter.getSelectDay());
        mDatePicker.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.pan_card_birth_title);
        mDatePicker.setOnDateSelectedListener(mOnDateSelectedListener);

        // Reads the date back from the picker rather than from the presenter, so the label
        // reflects the picker's state once setDate has run.
        String texts = mPresenter.convertDate(mDatePicker.getYear(),
                mDatePicker.getMonth(), mDatePicker.getDay());
        mTvSelectText.setText(texts);
    }

    /**
     * Reports only when an item was tapped and not cleared by setSelectState; otherwise OK closes
     * with no result.
     */
    private void setStateResult() {
        if (mSelectedLocationState != null && mResultListener != null) {
            mResultListener.onResult(mType, mSelectedLocationState.text);
        }
    }

    private void setBirthResult() {
        if (mDatePicker == null || mPresenter == null) {
            return;
        }

        // Also stores the picked date in the presenter, so reopening the birth panel with the same
        // presenter starts from it.
        String texts = mPresenter.convertDateAndSetResult(mDatePicker.getYear(),
                mDatePicker.getMonth(), mDatePicker.getDay());

        if (mResultListener != null) {
            mResultListener.onResult(mType, texts);
        }
    }

    private void setResult() {
        if (mType == 2) {
            setBirthResult();
        } else if (mType == 1) {
            setStateResult();
        }
    }

    /**
     * Closes by delegating to the activity's back handling; does nothing if no activity was
     * captured in onActivityCreated.
     */
    private void hideFrm() {
        if (mActivity == null) {
            return;
        }

        mActivity.onBackPressed();
    }

    @Override
    public void setPresenter(PanCardSelectContract.IPanCardSelectPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public PanCardSelectContract.IPanCardSelectPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setStateList(List<LocationState> stateList) {
        // The adapter and its item listener are created only on the first call; later calls
        // reattach the existing adapter.
        if (mAdapter == null) {
            mAdapter = new LocationStateAdapter(mActivity, stateList);
            mAdapter.setOnItemSelectedListener(mOnItemSelectedListener);
        }
        mRecycleStateList.setVisibility(View.VISIBLE);
        mRecycleStateList.setHasFixedSize(true);
        mRecycleStateList.setAdapter(mAdapter);
    }

    /**
     * These keys match the ones read by the presenter's setBundleData; the panel type is not
     * included and must be set separately with setType.
     */
    public static PanCardSelectFragment getFrm(boolean isDebug, String mid, String uid, String token) {
        PanCardSelectFragment frm = new PanCardSelectFragment();
        Bundle data = new Bundle();
        data.putBoolean("isDebug", isDebug);
        data.putString("mid", mid);
        data.putString("uid", uid);
        data.putString("token", token);
        frm.setArguments(data);
        return frm;
    }

    /**
     * The text is the tapped state's text for type 1 or the formatted birth date for type 2.
     */
    public interface OnSelectResultListener {

        /**
         * @param type 州、出生
         */
        void onResult(int type, String text);
    }

}
