/*
 * Stand-in for SVGAPlayer-Android (see SVGACallback): a decoded animation, its frame count and
 * frames per second.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final int frames;
    final int fps;

    SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }
}
