package com.ixnobex.library.base.imageload;

import android.text.TextUtils;

import com.ixnobex.library.base.utils.DeviceUtil;

public class ImageUtil {

    public static final String PROTOCOL_DRAWABLE = "drawable://";
    /**
     * 768 * 1024 = 786432, compared with DeviceUtil.getTotalMemory() in isAbleToUseGifImage.
     */
    public static final int USE_GIF_IMAGE_MIN_MEMORY = 768 * 1024;

    public static int getDrawableProtocolResId(final String path) {
        if (isDrawableProtocol(path)) {
            try {
                return Integer.valueOf(path.substring("drawable://".length()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 是否是Drawable协议，格式为 "drawable://" 加资源 ID
     *
     * @param url url
     * @return 如果是Drawable协议，返回true，否则false
     */
    public static boolean isDrawableProtocol(final String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(PROTOCOL_DRAWABLE)) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the last three characters with "webp" when the URL ends in "jpg" or "JPG", so
     * "a/b.jpg" becomes "a/b.webp". Null, empty, other endings and mixed case such as "Jpg" come
     * back unchanged.
     */
    public static String getImageWebpUrl(String url) {
        try {
            if (!(url != null && !url.equals(""))) return url;
            if (!(url.endsWith("jpg") || url.endsWith("JPG"))) return url;
            String suffix = "webp";
            url = url.substring(0, url.length() - 3);
            url += suffix;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * True only for a non-empty URL ending in lowercase ".gif", when total memory is at least
     * USE_GIF_IMAGE_MIN_MEMORY and isOsVersionBeforeIcs() is false. The empty check runs first, so
     * endsWith is never called on null.
     */
    public static boolean isAbleToUseGifImage(final String url) {
        if (!TextUtils.isEmpty(url) &&
                url.endsWith(".gif") &&
                DeviceUtil.getTotalMemory() >= USE_GIF_IMAGE_MIN_MEMORY &&
                !DeviceUtil.isOsVersionBeforeIcs()) {
            return true;
        }
        return false;
    }
}
