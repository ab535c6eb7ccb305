// Stand-in for Android-skin-support's SkinCompatImageView (skin.support:skin-support), which no
// registry here serves: an AppCompatImageView that re-reads its skinnable resources on applySkin().
// No skin is ever loaded here, so there is nothing to re-read.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SkinCompatImageView extends AppCompatImageView {

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySkin() {
    }
}
