/*
 * Stand-in for SVGAPlayer-Android (see SVGACallback): the view that plays the animation of its
 * SVGADrawable. Playing steps the callback's onStep through the frames at the animation's rate,
 * up to the last, then calls onFinished.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops;
    private int frame;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            SVGAVideoEntity video = video();
            if (video == null) {
                return;
            }
            if (frame < video.frames - 1) {
                handler.postDelayed(this, 1000 / video.fps);
                report(video, frame + 1);
            } else if (callback != null) {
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

    /** How often the real player repeats; here each start plays once (the callers set 1). */
    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    /** Stops where it is, without telling the callback; clear drops the drawable. */
    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(step);
        if (clear) {
            setImageDrawable(null);
        }
    }

    /** Shows the frame and reports it; with andPlay it plays on from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation(false);
        SVGAVideoEntity video = video();
        if (video == null) {
            return;
        }
        if (andPlay) {
            handler.postDelayed(step, 1000 / video.fps);
        }
        report(video, Math.max(0, Math.min(frame, video.frames - 1)));
    }

    private void report(SVGAVideoEntity video, int frame) {
        this.frame = frame;
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) video.frames);
        }
    }

    private SVGAVideoEntity video() {
        Drawable d = getDrawable();
        return d instanceof SVGADrawable ? ((SVGADrawable) d).videoItem : null;
    }
}
