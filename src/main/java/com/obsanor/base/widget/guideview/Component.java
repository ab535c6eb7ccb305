package com.obsanor.base.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown by a {@link Guide} next to its target. The anchor says on which side of the
 * highlighted target it sits, the fit position how it lines up along that side, and the offsets
 * (in dp) shift it from there.
 */
public interface Component {

    /** Left of the target; fit positions then run top to bottom. */
    int ANCHOR_LEFT = 0x01;
    /** Above the target; fit positions then run left to right. */
    int ANCHOR_TOP = 0x02;
    /** Right of the target; fit positions then run top to bottom. */
    int ANCHOR_RIGHT = 0x03;
    /** Below the target; fit positions then run left to right. */
    int ANCHOR_BOTTOM = 0x04;

    /** Aligned with the target's left or top edge. */
    int FIT_START = 0x10;
    /** Centred on the target. */
    int FIT_CENTER = 0x20;
    /** Aligned with the target's right or bottom edge. */
    int FIT_END = 0x30;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
