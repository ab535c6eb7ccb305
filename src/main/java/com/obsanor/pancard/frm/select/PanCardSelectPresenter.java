/*
 * Supplies data for the selection fragment. It reads request values from the fragment arguments,
 * loads the state list over the network and caches it, and holds the birth-date bounds and the
 * remembered birth date. The view calls setBundleData first. It then calls either loadStateList,
 * whose answer arrives later through setStateList, or getMaxDate, getMinDate and the getSelect*
 * methods to set up the picker.
 */
package com.obsanor.pancard.frm.select;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.obsanor.base.ui.BasePresenter;
import com.obsanor.base.util.LogUtil;
import com.obsanor.pancard.model.LocationState;
import com.obsanor.pancard.network.LocationStateListRequest;
import com.obsanor.pancard.network.LocationStateListResponse;
import com.obsanor.pancard.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PanCardSelectPresenter extends BasePresenter<PanCardSelectContract.View>
        implements PanCardSelectContract.IPanCardSelectPresenter {

    public List<LocationState> mLocationStates;
    public static final int INDIA_ADULT_AGE = 18; //成年年龄
    public static final int INDIA_ADULT_MAX_AGE = 100; //最大年龄

    /**
     * Last confirmed birth date, with a 1-based month; a year of 0 means nothing is chosen yet and
     * lets getMaxDate fill in a default.
     */
    public int mSelectedYear;
    public int mSelectedMonth;
    public int mSelectedDay;
    public String mMid, mUid, mToken;
    public boolean isDebug;


    public PanCardSelectPresenter(PanCardSelectContract.View view) {
        super(view);
    }

    @Override
    public void setBundleData(Bundle data) {
        // A null bundle leaves mMid null, which getStateList treats as empty, so no request is
        // sent; absent keys become empty strings or false.
        if (data == null) {
            return;
        }
        mMid = data.getString("mid", "");
        mUid = data.getString("uid", "");
        mToken = data.getString("token", "");
        isDebug = data.getBoolean("isDebug", false);
    }

    @Override
    public void loadStateList() {
        getStateList();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public String convertDateAndSetResult(int yy, int mm, int dd) {
        mSelectedYear = yy;
        mSelectedMonth = mm;
        mSelectedDay = dd;
        return convertDate(yy, mm, dd);
    }

    @Override
    public String convertDate(int yy, int mm, int dd) {
        return DateUtil.convertDate(yy, mm, dd);
    }


    /**
     * Latest allowed birth date: today's month and day, INDIA_ADULT_AGE years back, keeping the
     * current time of day. For a current year Y the bound falls in Y-18. If no date is set yet,
     * the default becomes the same month and day in Y-19, with Calendar's 0-based month converted
     * to 1-based.
     */
    @Override
    public long getMaxDate() {
        Calendar maxDate = Calendar.getInstance();
        int year = maxDate.get(Calendar.YEAR) - INDIA_ADULT_AGE;

        maxDate.set(year, maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));

        if (mSelectedYear == 0) {
            mSelectedYear = year - 1;
            mSelectedMonth = maxDate.get(Calendar.MONTH) + 1;
            mSelectedDay = maxDate.get(Calendar.DAY_OF_MONTH);
        }
        return maxDate.getTimeInMillis();
    }

    @Override
    public long getMinDate() {
        Calendar minDate = Calendar.getInstance();
        // Earliest allowed birth date: 1 January of the year INDIA_ADULT_MAX_AGE years back, for
        // example Y-100 when the current year is Y.
        minDate.set(minDate.get(Calendar.YEAR) - INDIA_ADULT_MAX_AGE, Calendar.JANUARY, 1);

        return minDate.getTimeInMillis();
    }

    @Override
    public int getSelectDay() {
        return mSelectedDay;
    }

    @Override
    public int getSelectMonth() {
        return mSelectedMonth;
    }

    @Override
    public int getSelectYear() {
        return mSelectedYear;
    }

    private void getStateList() {
        // The cached list is reused only while a view is attached; with no view the code falls
        // through to a new request.
        if (mView != null && mLocationStates != null && !mLocationStates.isEmpty()) {
            mView.setStateList(mLocationStates);
            return;
        }

        // Without a mid value no request is sent, and the view never receives a list.
        if (TextUtils.isEmpty(mMid)) {
            return;
        }

        LocationStateListRequest.newRequest(isDebug, mMid, mUid, mToken, new
                BaseRequestWrapper.ResponseListener<LocationStateListResponse>() {
                    @Override
                    public void onResponseFailure(Exception e, Object extra) {
                        // Failures are only logged; the view is not told and keeps whatever it
                        // showed.
                        LogUtil.e(e);
                    }

                    @Override
                    public void onResponseSuccess(LocationStateListResponse response, Object extra, boolean isRequest) {
                        handleResponse(response);
                    }
                }).sendRequest();
    }

    private void handleResponse(LocationStateListResponse response) {
        // A failed or empty answer leaves any earlier cached list untouched.
        if (response == null || !response.isSuc()
                || response.getList() == null || response.getList().isEmpty()) {
            return;
        }

        if (mLocationStates == null) {
            mLocationStates = new ArrayList<>();
        }
        // The same list object is cleared and refilled, and each response string becomes one
        // LocationState holding only its text.
        mLocationStates.clear();
        for (String text : response.getList()) {
            LocationState state = new LocationState();
            state.text = text;
            mLocationStates.add(state);
        }

        if (mView != null) {
            mView.setStateList(mLocationStates);
        }
    }
}
