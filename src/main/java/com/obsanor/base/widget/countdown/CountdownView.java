package com.obsanor.base.widget.countdown;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text that counts down to zero, showing the time left as HH:mm:ss (hours may pass 24). The end
 * time is kept against the elapsed-time clock, so the count stays right while the view is
 * detached; ticks pause then and resume on attach.
 */
public class CountdownView extends AppCompatTextView {

    private static final long SECOND = 1000L;

    /** Called once when a started countdown reaches zero. */
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    /** Called when a countdown starts and then each time another interval has passed. */
    public interface OnCountdownIntervalListener {
        /**
         * @param remainTime milliseconds left
         */
        void onInterval(CountdownView cv, long remainTime);
    }

    private OnCountdownEndListener mOnCountdownEndListener;
    private OnCountdownIntervalListener mOnCountdownIntervalListener;
    private long mInterval;
    // Remaining time at which the next interval callback is due
    private long mNextIntervalRemain;
    // SystemClock.elapsedRealtime() at which the running countdown reaches zero
    private long mEndTime;
    private boolean mRunning;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (TextUtils.isEmpty(getText())) {
            showTime(0);
        }
    }

    /**
     * Starts counting down from millisecond, replacing a running countdown. A value of zero or
     * less only shows zero and never calls the end listener.
     */
    public void start(long millisecond) {
        stop();
        if (millisecond <= 0) {
            showTime(0);
            return;
        }
        mEndTime = SystemClock.elapsedRealtime() + millisecond;
        mNextIntervalRemain = millisecond;
        mRunning = true;
        tick();
    }

    /** Stops the countdown where it is; the shown time stays and no end callback follows. */
    public void stop() {
        mRunning = false;
        removeCallbacks(mTickRunnable);
    }

    public OnCountdownEndListener getOnCountdownEndListener() {
        return mOnCountdownEndListener;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    /**
     * @param interval milliseconds between two callbacks
     */
    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        mInterval = interval;
        mOnCountdownIntervalListener = listener;
    }

    private void tick() {
        if (!mRunning) {
            return;
        }
        long remain = mEndTime - SystemClock.elapsedRealtime();
        if (remain <= 0) {
            mRunning = false;
            showTime(0);
            if (mOnCountdownEndListener != null) {
                mOnCountdownEndListener.onEnd(this);
            }
            return;
        }
        showTime(remain);
        boolean intervals = mOnCountdownIntervalListener != null && mInterval > 0;
        if (intervals && remain <= mNextIntervalRemain) {
            while (mNextIntervalRemain >= remain) {
                mNextIntervalRemain -= mInterval;
            }
            mOnCountdownIntervalListener.onInterval(this, remain);
        }
        // The next tick lands on the next whole second, where the shown time changes, or earlier
        // when an interval callback is due before that.
        long delay = remain % SECOND;
        if (delay == 0) {
            delay = SECOND;
        }
        if (intervals) {
            delay = Math.min(delay, remain - mNextIntervalRemain);
        }
        postDelayed(mTickRunnable, delay);
    }

    /** Whole seconds are rounded up, so 1500 ms left shows 00:00:02. */
    private void showTime(long remainMillis) {
        long seconds = (remainMillis + SECOND - 1) / SECOND;
        setText(String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            removeCallbacks(mTickRunnable);
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTickRunnable);
        super.onDetachedFromWindow();
    }
}
