/*
 * Stand-in for RtlViewPager (com.duolingo.open:rtl-viewpager), which the Maven registry does not
 * serve. It keeps only the two constructors the project calls; pages are not mirrored for
 * right-to-left layouts, it behaves as a plain ViewPager.
 */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
