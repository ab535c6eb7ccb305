/*
 * Stand-in for SVGAPlayer-Android (see SVGACallback): texts to draw into named layers of an
 * animation. Nothing is drawn, so the texts are only kept.
 */
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, String> dynamicText = new HashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
    }
}
