package com.obsanor.base.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose list never scrolls by itself, for lists that lay out all their rows
 * inside a scrolling parent and move with it.
 */
public class StopScrollLayoutManager extends LinearLayoutManager {

    public StopScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
