/*
 * A date picker made of three wheels laid out day, month, year from left to right, each of equal
 * width. The year wheel holds every year of the min..max range, and the month wheel only the
 * months of the chosen year that lie inside the range. The DayPicker gets the year and month to
 * build its days. Changes flow downward: updateYears calls updateMonths, which calls setMonth on
 * the day wheel, and the wheel listeners follow the same chain before reporting the whole date.
 * mYear and mMonth hold the selection, and the day is read from the DayPicker.
 */
package com.obsanor.pancard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year, month and day wheels side by side, kept within the min and max dates. Months are 1-based
 * (1 = January) in and out. Until setMinDate/setMaxDate the range is 1 January 1970 to now.
 */
public class DatePicker extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int dayOfMonth);
    }

    private final WheelPicker<Integer> mYearPicker;
    private final WheelPicker<Integer> mMonthPicker;
    private final DayPicker mDayPicker;
    private long mMinDate = 0;
    private long mMaxDate = System.currentTimeMillis();
    private int mYear;
    private int mMonth;
    private OnDateSelectedListener mOnDateSelectedListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mYearPicker = new WheelPicker<>(context);
        // Sample texts for the widest value of each wheel; the month format shows two digits, so 3
        // reads as 03.
        mYearPicker.setItemMaximumWidthText("0000");
        mMonthPicker = new WheelPicker<>(context);
        mMonthPicker.setItemMaximumWidthText("00");
        NumberFormat twoDigits = NumberFormat.getNumberInstance();
        twoDigits.setMinimumIntegerDigits(2);
        mMonthPicker.setDataFormat(twoDigits);
        mDayPicker = new DayPicker(context);
        addView(mDayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMonthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mYearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence + 1 to keep the 1-based convention.
        mMonth = now.get(Calendar.MONTH) + 1;
        updateYears();

        mYearPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelSelected(Integer item, int position) {
                mYear = item;
                // A new year can narrow the month list, so the months and days are rebuilt before
                // the listener hears of it.
                updateMonths();
                notifyDateSelected();
            }
        });
        mMonthPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelSelected(Integer item, int position) {
                mMonth = item;
                mDayPicker.setMonth(mYear, mMonth);
                notifyDateSelected();
            }
        });
        mDayPicker.setOnDaySelectedListener(new DayPicker.OnDaySelectedListener() {
            @Override
            public void onDaySelected(int day) {
                notifyDateSelected();
            }
        });
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Rebuilds the year wheel for the range, keeps the year inside it, then the months. */
    private void updateYears() {
        int minYear = calendar(mMinDate).get(Calendar.YEAR);
        int maxYear = calendar(mMaxDate).get(Calendar.YEAR);
        List<Integer> years = new ArrayList<>();
        for (int y = minYear; y <= maxYear; y++) {
            years.add(y);
        }
        // With a range of 2000..2010, an mYear of 2015 is clamped to 2010, at wheel position 10.
        mYear = Math.max(minYear, Math.min(maxYear, mYear));
        mYearPicker.setDataList(years);
        mYearPicker.setCurrentPosition(mYear - minYear, false);
        updateMonths();
    }

    /** Months of the selected year that lie in the range; the day wheel follows. */
    private void updateMonths() {
        Calendar min = calendar(mMinDate);
        Calendar max = calendar(mMaxDate);
        // Only the boundary years are cut. With the min date in March 2000, year 2000 lists months
        // 3..12, and a stored month 1 becomes 3 at position 0.
        int first = mYear == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1;
        int last = mYear == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12;
        List<Integer> months = new ArrayList<>();
        for (int m = first; m <= last; m++) {
            months.add(m);
        }
        mMonth = Math.max(first, Math.min(last, mMonth));
        mMonthPicker.setDataList(months);
        mMonthPicker.setCurrentPosition(mMonth - first, false);
        mDayPicker.setMonth(mYear, mMonth);
    }

    private void notifyDateSelected() {
        if (mOnDateSelectedListener != null) {
            mOnDateSelectedListener.onDateSelected(mYear, mMonth, getDay());
        }
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
        // The day wheel gets the bound first, so the setMonth call reached through updateYears
        // already sees it.
        mDayPicker.setMaxDate(maxDate);
        updateYears();
    }

    public void setMinDate(long minDate) {
        mMinDate = minDate;
        mDayPicker.setMinDate(minDate);
        updateYears();
    }

    /**
     * Selects the date, moved into the range where it lies outside.
     */
    public void setDate(int year, int month, int day) {
        // Year and month are stored unclamped and corrected by updateYears. The day is then
        // clamped to the DayPicker's mMinDay..mMaxDay, read after that update has passed the new
        // month to it.
        mYear = year;
        mMonth = month;
        updateYears();
        mDayPicker.setSelectedDay(Math.max(mDayPicker.mMinDay, Math.min(mDayPicker.mMaxDay, day)), false);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDayPicker.getSelectedDay();
    }
}
