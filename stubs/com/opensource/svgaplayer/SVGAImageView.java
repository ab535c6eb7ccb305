/*
 * Stand-in for SVGAPlayer-Android (see SVGACallback): the view that plays an animation. It shows
 * nothing; starting the animation reports it finished to the callback (posted, as the end of a
 * real animation would come later), so the code that waits for the end goes on.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** How often the animation would play; 0 means forever. Nothing plays here either way. */
    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void startAnimation() {
        handler.removeCallbacks(finish);
        handler.post(finish);
    }

    /** Stops without telling the callback; clear drops the drawable. */
    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(finish);
        if (clear) {
            setImageDrawable(null);
        }
    }

    /** There are no frames to step to: with andPlay it stays stopped, as the end was already told. */
    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation(false);
    }
}
