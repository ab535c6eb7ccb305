/*
 * Animates trailing dots after a text while loading is on, adding one dot every 500 ms and
 * returning to the bare text after three. setText with showLoading stores the bare text and
 * restarts the loop. Attaching or becoming visible restarts it, and detaching or hiding stops it.
 * Each tick reschedules itself only while the stored text is non-empty and the view is shown.
 */
package com.obsanor.pancard.widget;

import app.helpers.CommonUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class LoadingTextView extends TextView {

    public final String TAG = LoadingTextView.class.getSimpleName();

    // The point number of after the text.
    public static final int sPointCount = 3;

    // The animation time between point and point.
    public static final int sRefreshTimeInterval = 500; //ms

    /**
     * Counts the dots added since the bare text was last shown, from 0 to sPointCount.
     */
    public int mCount;

    /**
     * Empty means loading is off, which makes each tick return without rescheduling.
     */
    public String mOriginalTxt;

    public boolean mShowLoading = false;

    public Runnable mRun = new Runnable() {
        @Override
        public void run() {
            if(TextUtils.isEmpty(mOriginalTxt) || !isShown()){
                return;
            }

            // Dots are added to whatever is displayed, so text set by other calls in between also
            // gains them.
            String text = getText().toString();
            // Cycle for "Wait": "Wait.", "Wait..", "Wait...", then "Wait" again, which takes four
            // ticks or two seconds.
            if(mCount < sPointCount){
                text = CommonUtils.concatStrings(text, ".");
                mCount++;

            }else{
                text = mOriginalTxt;
                mCount = 0;
            }
            Log.d(TAG, CommonUtils.newBuilder("run mCount=").append(mCount).append(" text=").append(text).toString());
            setText(text);

            postDelayed(mRun, sRefreshTimeInterval);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void start(){
        Log.d(TAG, CommonUtils.newBuilder("start mCount=").append(mCount).toString());
        // Removing the pending tick first keeps a single chain running; without it, repeated
        // starts would make the dots appear faster.
        stop();
        mCount = 0;
        if(!TextUtils.isEmpty(mOriginalTxt)){
            setText(mOriginalTxt);
        }
        post(mRun);
    }

    private void stop(){
        Log.d(TAG, CommonUtils.newBuilder("stop mCount=").append(mCount).toString());
        removeCallbacks(mRun);
        mCount = 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        stop();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d(TAG, "onVisibilityChanged visibility=" + visibility);
        // Also runs when loading is off; the first tick then returns at once.
        if(visibility == VISIBLE){
            start();
        }else{
            stop();
        }
    }

    public void setText(int resid, boolean showLoading){
        setText(getContext().getString(resid), showLoading);
    }

    /**
     * Set the text and set the animation state.
     * When loading is shown, dots are appended to the text one by one,
     * like "loading .", "loading ..", "loading ...".
     * @param text  The text to be set.
     * @param showLoading Will be shown loading.
     */
    public void setText(String text, boolean showLoading){
        super.setText(text);
        Log.d(TAG, "setText text=" + text);
        if(showLoading){
            mOriginalTxt = text.toString();
            start();

        }else{
            // Clearing the bare text means later attach or visibility starts do nothing.
            mOriginalTxt = "";
            stop();
        }
    }

}
