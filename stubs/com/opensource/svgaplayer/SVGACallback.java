/*
 * Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which no registry here
 * serves. It parses nothing and draws nothing: an SVGAImageView reports its animation finished to
 * this callback, so the code waiting for the end goes on.
 */
package com.opensource.svgaplayer;

/** What an SVGAImageView tells about its animation. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
