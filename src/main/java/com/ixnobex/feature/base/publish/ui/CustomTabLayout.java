/*
 * Draws a Material tab strip in which each tab gets a custom view, by default a centered TextView
 * with id text1. Its color and bold weight follow selection. The listener built here restyles the
 * views on select and unselect. addTab gives every tab a custom view if it lacks one, either from
 * a CustomViewProvider or a plain TextView. setupWithViewPager keeps the pager so new tabs can
 * take their first style from its current item. init also sets the indicator's look and, by
 * reflection, clears its paint field.
 */
package com.ixnobex.feature.base.publish.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.component.featurebase.R;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CustomTabLayout extends TabLayout {

    public int tabPadding;
    public int selectTextColor;
    public int unSelectTextColor;
    public float textSize;

    public ViewPager viewPager;
    public CustomViewProvider customViewProvider;

    /**
     * Registered in init. Reselecting a tab changes nothing, because the style already matches.
     */
    public BaseOnTabSelectedListener onTabSelectedListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            View view = tab.getCustomView();
            updateTabSelection(CustomTabLayout.this, view, true);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            View view = tab.getCustomView();
            updateTabSelection(CustomTabLayout.this, view, false);
        }

        @Override
        public void onTabReselected(Tab tab) {

        }
    };

    public static void updateTabSelection(CustomTabLayout tabLayout, View tabContainer, boolean isSelect) {
        tabLayout.setItemSelect(tabContainer, isSelect);
    }

    public CustomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface CustomViewProvider {
        View getCustomView(int position);
    }

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 5 dp turned into pixels, e.g. 10 px at density 2.0. It becomes the left and right
        // padding of the default title.
        tabPadding = (int) (5 * metrics.density);
        selectTextColor = getResources().getColor(R.color.text_color_gray_1);
        unSelectTextColor = getResources().getColor(R.color.text_color_gray_3);
        // TextView.setTextSize with one argument takes sp, so titles are 14.5 sp.
        textSize = 14.5f;

        setTabIndicatorFullWidth(false);
        addOnTabSelectedListener(onTabSelectedListener);
        setSelectedTabIndicator(R.drawable.tab_indicator);
        setSelectedTabIndicatorHeight((int) (3 * metrics.density));

        // Strip the final flag from the indicator's paint field via reflection and set it to null
        try {
            Field fieldSTI = this.getClass().getSuperclass().getDeclaredField("slidingTabIndicator");
            fieldSTI.setAccessible(true);
            Object objSTI = fieldSTI.get(this);

            Field fieldSIP = objSTI.getClass().getDeclaredField("selectedIndicatorPaint");

            // On Android, java.lang.reflect.Field keeps its modifier bits in accessFlags. Removing
            // FINAL from them lets the set below write the field.
            Field fieldAccess = Field.class.getDeclaredField("accessFlags");
            fieldAccess.setAccessible(true);
            fieldAccess.setInt(fieldSIP, fieldSIP.getModifiers() & ~Modifier.FINAL);

            fieldSIP.setAccessible(true);
            fieldSIP.set(objSTI, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setItemSelect(View tabContainer, boolean isSelect) {
        if (tabContainer == null) return;
        // Only a view with id text1 gets restyled. Provider views without that id keep whatever
        // look they were given.
        TextView title = tabContainer.findViewById(android.R.id.text1);
        if (title != null) {
            title.setTextColor(isSelect ? selectTextColor : unSelectTextColor);
            title.setTypeface(Typeface.DEFAULT, isSelect ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private void addCustomView(Tab tab) {
        View tabContainer;
        if (customViewProvider != null) {
            tabContainer = customViewProvider.getCustomView(tab.getPosition());
        } else {
            TextView title = new TextView(getContext());
            tabContainer = title;
            title.setText(tab.getText());
            title.setTextSize(textSize);
            title.setPadding(tabPadding, 0, tabPadding, 0);
            title.setGravity(Gravity.CENTER);
            // This id lets setItemSelect find the default title later.
            title.setId(android.R.id.text1);
        }
        // With a pager the initial highlight follows its current item. setupWithViewPager stores
        // it before calling super, so tabs created during setup see it.
        if (viewPager != null) {
            setItemSelect(tabContainer, viewPager.getCurrentItem() == tab.getPosition());
        } else {
            setItemSelect(tabContainer, tab.isSelected());
        }
        tab.setCustomView(tabContainer);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // A tab that already has a custom view keeps it untouched.
        if (tab.getCustomView() == null) {
            addCustomView(tab);
        }
    }

    /**
     * Must be set before tabs are added, because addCustomView reads it at the moment each tab is
     * added.
     */
    public void setCustomViewProvider(CustomViewProvider provider) {
        this.customViewProvider = provider;
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        this.viewPager = viewPager;
        super.setupWithViewPager(viewPager, autoRefresh);
    }

}
