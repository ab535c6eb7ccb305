package com.obsanor.base.util.spanbuilder;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Builds styled text piece by piece: Spans.builder().text("Earn ").text("*").image(icon, 2).build().
 */
public class Spans {

    /**
     * image() alignment that centres the image on the text; 0 and 1 are ImageSpan's
     * ALIGN_BOTTOM and ALIGN_BASELINE.
     */
    private static final int ALIGN_CENTER = 2;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int lastStart;

        public Builder text(CharSequence piece) {
            lastStart = text.length();
            text.append(piece);
            return this;
        }

        /**
         * Shows the drawable (with its bounds already set) in place of the last text piece, aligned
         * by ImageSpan.ALIGN_BOTTOM (0), ALIGN_BASELINE (1) or centred on the text (2).
         */
        public Builder image(Drawable drawable, int align) {
            ImageSpan span = align == ALIGN_CENTER ? new CenterAlignImageSpan(drawable) : new ImageSpan(drawable, align);
            text.setSpan(span, lastStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            return text;
        }
    }
}
