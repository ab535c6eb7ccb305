/*
 * Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which no registry here
 * serves. It is a plain renderer stand-in: SVGAParser reads the placeholder .svga files in the
 * assets (their frame count and rate), SVGAImageView steps this callback through the frames, and
 * SVGADrawable draws one solid shape with the texts the app sets on it.
 */
package com.opensource.svgaplayer;

/** What an SVGAImageView tells about its animation. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
