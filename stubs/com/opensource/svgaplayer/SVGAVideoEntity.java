/*
 * Stand-in for SVGAPlayer-Android (see SVGACallback): a decoded animation, here always empty.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
