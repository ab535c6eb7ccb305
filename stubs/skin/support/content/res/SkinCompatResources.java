// Stand-in for Android-skin-support's SkinCompatResources (skin.support:skin-support), which no
// registry here serves. The library swaps resources for those of a loaded skin; no skin is ever
// loaded here, so the app's own resources are returned.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

public class SkinCompatResources {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
