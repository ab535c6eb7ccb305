/*
 * Stand-in for SVGAPlayer-Android (see SVGACallback): the texts to draw into named layers of an
 * animation, each with its paint. SVGADrawable draws them.
 */
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, String> texts = new LinkedHashMap<>();
    final Map<String, TextPaint> paints = new LinkedHashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
        paints.put(forKey, textPaint);
    }
}
