/*
 * Shows a wheel of two-digit day numbers for one month and passes each wheel selection to an
 * optional listener. Callers set optional min and max dates, then call setMonth whenever the month
 * changes. setMonth recomputes the first and last selectable day, rebuilds the list and clamps the
 * remembered day into range. Wheel positions are offsets from mMinDay, so the list and mMinDay
 * must change together.
 */
package com.obsanor.pancard.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayPicker extends WheelPicker<Integer> {
    public int mMinDay;

    public int mMaxDay;

    public int mSelectedDay;

    public OnDaySelectedListener mOnDaySelectedListener;

    /**
     * Zero until setMinDate is called, yet setMonth still reads it as the epoch instant, so only
     * that instant's local month gets a raised first day.
     */
    public long mMinDate;

    public long mMaxDate;

    /**
     * The maximum needs this flag because setMonth checks it before using mMaxDate; the minimum
     * has no such flag.
     */
    public boolean mIsSetMaxDate;

    public DayPicker(Context context) {
        this(context, null);
    }

    public DayPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setItemMaximumWidthText("00");

        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumIntegerDigits(2);
        setDataFormat(numberFormat);

        mMinDay = 1;
        mMaxDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        updateDay();

        // Starts on today's day; with mMinDay at 1 its position is the day minus one.
        mSelectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        setSelectedDay(mSelectedDay, false);

        setOnWheelChangeListener(new OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelSelected(Integer item, int position) {
                mSelectedDay = item;
                if (mOnDaySelectedListener != null) {
                    mOnDaySelectedListener.onDaySelected(mSelectedDay);
                }
            }
        });
    }

    private void updateDay() {
        final List<Integer> days = new ArrayList<>();
        for (int i = mMinDay; i <= mMaxDay; i++) {
            days.add(i);
        }

        setDataList(days);
    }

    public int getSelectedDay() {
        return mSelectedDay;
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
        mIsSetMaxDate = true;
    }

    public void setMinDate(long minDate) {
        mMinDate = minDate;
    }

    /**
     * Month is 1-based, matching the +1 applied to Calendar.MONTH below. Example: with maxDate on
     * 15 March 2024, setMonth(2024, 3) lists 1..15, while setMonth(2024, 2) lists 1..29.
     */
    public void setMonth(int year, int month) {
        final Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(mMaxDate);
        int maxYear = calendar.get(Calendar.YEAR);
        int maxMonth = 1 + calendar.get(Calendar.MONTH);
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (mIsSetMaxDate && maxYear == year && maxMonth == month) {
            mMaxDay = maxDay;
        } else {
            // Day 1 keeps the set date valid in every month before asking for its length.
            calendar.set(year, month - 1, 1);
            mMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        calendar.setTimeInMillis(mMinDate);
        int minYear = calendar.get(Calendar.YEAR);
        int minMonth = 1 + calendar.get(Calendar.MONTH);
        int minDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (minYear == year && minMonth == month) {
            mMinDay = minDay;
        } else {
            mMinDay = 1;
        }

        // The list is rebuilt before positioning so the offset maps to the new range; for example,
        // a selected 31 becomes 28 when switching to February 2023.
        updateDay();
        if (mSelectedDay < mMinDay) {
            setSelectedDay(mMinDay, false);
        } else if (mSelectedDay > mMaxDay) {
            setSelectedDay(mMaxDay, false);
        } else {
            setSelectedDay(mSelectedDay, false);
        }
    }

    public void setOnDaySelectedListener(OnDaySelectedListener l) {
        mOnDaySelectedListener = l;
    }

    public void setSelectedDay(int day) {
        setSelectedDay(day, true);
    }

    public void setSelectedDay(int day, boolean smoothScroll) {
        // Example: with mMinDay 10, day 12 goes to wheel position 2.
        setCurrentPosition(day - mMinDay, smoothScroll);
        mSelectedDay = day;
    }

    public interface OnDaySelectedListener {
        void onDaySelected(int day);
    }
}
