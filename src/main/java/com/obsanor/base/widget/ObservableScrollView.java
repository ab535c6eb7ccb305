/*
 * NestedScrollView that reports scroll offsets and a three-state scroll state (idle, touch scroll,
 * fling) to one listener. Touch events set or clear mIsTouched, and onScrollChanged chooses touch
 * scroll or fling from it. A main-looper Handler polls scrollY every 80 ms after a touch ends or
 * while flinging, and reports idle once two polls agree with no finger down.
 */
package com.obsanor.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class ObservableScrollView extends NestedScrollView {

    public static final boolean DEBUG = false;

    public static final int CHECK_SCROLL_STOP_DELAY_MILLIS = 80;
    public static final int MSG_SCROLL = 1;

    public boolean mIsTouched = false;
    public int mScrollState = 0;
    /**
     * Each poll checks whether a finger is down or scrollY moved since the last poll; if so it
     * stores the position and schedules another, and otherwise it resets mLastY and reports idle.
     * E.g. polls reading 480 then 500 reschedule, and a following 500 gives idle.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public int mLastY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                final int yScroll = getScrollY();
                //如果没有触摸并且最后的位置和当前位置一样，我们确定滚动已经停止了。
                if (mIsTouched || mLastY != yScroll) {
                    mLastY = yScroll;
                    restartCheckStopTiming();
                } else {
                    // Resetting to MIN_VALUE keeps the first poll of the next scroll from matching
                    // a stale position.
                    mLastY = Integer.MIN_VALUE;
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                return true;
            }
            return false;
        }
    });

    public OnScrollListener mOnScrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void log(String str) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN reaches onInterceptTouchEvent before any child gets it, so a touch that
        // starts on a child still marks the view as touched.
        handleDownEvent(ev);//ACTION_DOWN开始滚动
        return super.onInterceptTouchEvent(ev);
    }

    private void handleDownEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.mIsTouched = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // UP and CANCEL are taken here as well, since a child that handles the gesture keeps them
        // from reaching onTouchEvent.
        handleUpEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //ACTION_UP and ACTION_CANCEL：结束滚动
        handleUpEvent(ev);
        return super.onTouchEvent(ev);
    }

    private void handleUpEvent(MotionEvent ev) {
        // The same UP can arrive from both dispatchTouchEvent and onTouchEvent;
        // restartCheckStopTiming clears pending messages first, so only one check stays queued.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            this.mIsTouched = false;
            restartCheckStopTiming();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling during a touch is touch scroll; scrolling with no finger down counts as a
        // fling and restarts the 80 ms stop check.
        if (mIsTouched) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            //开始检查停止
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            restartCheckStopTiming();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mIsTouched, l, t, oldl, oldt);
        }
    }

    private void setScrollState(int newState) {
        // The listener hears only real changes; repeated onScrollChanged calls in the same state
        // report nothing.
        if (mScrollState != newState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    private void restartCheckStopTiming() {
        // Removing first keeps at most one MSG_SCROLL queued, so each poll comes 80 ms after the
        // latest event.
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS);
    }

    /**
     * Drops the listener and any pending scroll-stop checks.
     */
    public void removeScrollListener() {
        mOnScrollListener = null;
        // Pending messages are cleared as well, since a queued poll could otherwise still run and
        // schedule another.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    public interface OnScrollListener {

        int SCROLL_STATE_IDLE = 0;          //滚动停止

        int SCROLL_STATE_TOUCH_SCROLL = 1;  //滚动

        int SCROLL_STATE_FLING = 2;         //滑动后松手

        void onScroll(ObservableScrollView view, boolean isTouchScroll, int l, int t, int oldl, int oldt);

        void onScrollStateChanged(ObservableScrollView view, int scrollState);
    }
}
