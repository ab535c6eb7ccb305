/*
 * Wraps Glide image loading into an ImageView with fixed styling: centre-crop plus rounded
 * corners, circle crop, a custom corner transform, GIF playback and cache preloading. Each method
 * builds a RequestOptions with its transformation, placeholder and error drawables, then starts
 * the request with Glide.with. Where a RequestListener is given, it is attached to receive the
 * load result. Every call is wrapped in try/catch, so a failure while building or starting a
 * request is only logged through LogUtil and the view is left as it was.
 */
package com.obsanor.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixnobex.library.base.utils.DisplayUtil;
import com.obsanor.base.util.CornerTransform;
import com.obsanor.base.util.LogUtil;

public class LoadImageUtil {

    /**
     * Corner radii in pixels, as RoundedCorners takes them; MEDIUM_ROUNDING_RADIUS is the default
     * for the short overloads.
     */
    public static final int SMALL_ROUNDING_RADIUS = 2;
    public static final int MEDIUM_ROUNDING_RADIUS = 20;

    //加载大圆角
    public static void loadRound(final Context context, final String url, ImageView imageView) {
        loadRound(context, url, imageView, -1, -1, MEDIUM_ROUNDING_RADIUS);
    }

    /**
     * CenterCrop runs before RoundedCorners, so the corners are cut from the already cropped
     * bitmap that fills the view.
     */
    public static void loadRound(final Context context, final String url, ImageView imageView, int resId, int errorResId, int radius) {
        try {
            // 图片圆角设置
            MultiTransformation multi = new MultiTransformation(new CenterCrop(), new RoundedCorners(radius));

            // 创建RequestOptions
            RequestOptions options = RequestOptions.bitmapTransform(multi).error(errorResId).placeholder(resId);
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    //加载万能图片（带回调）
    public static void loadImage(final Context context, final String url, ImageView imageView, int resId, int errorResId,
                                 RequestListener<Drawable> listener) {
        // Loads without any transformation, using the given placeholder and error ids, and reports
        // load success or failure to listener.
        try {
            RequestOptions options = new RequestOptions().placeholder(resId).error(errorResId);
            Glide.with(context).load(url).apply(options).addListener(listener).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    //加载大圆角（带回调）
    public static void loadRound(final Context context, final String url, ImageView imageView, int resId, int errorResId,
                                 int radius, RequestListener<Drawable> listener) {
        // Same transformation as the six-argument loadRound, plus a listener that receives the
        // load result.
        try {
            // 图片圆角设置
            MultiTransformation multi = new MultiTransformation(new CenterCrop(), new RoundedCorners(radius));

            // 创建RequestOptions
            RequestOptions options = RequestOptions.bitmapTransform(multi).error(errorResId).placeholder(resId);
            Glide.with(context).load(url).apply(options).addListener(listener).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static void loadImage(final Context context, final String url, ImageView imageView) {
        // No placeholder or error drawable is chosen here; both ids are passed as -1.
        loadImage(context, url, imageView, -1, -1);
    }

    public static void loadImage(final Context context, final String url, ImageView imageView, int resId, int errorResId) {
        try {
            RequestOptions options = new RequestOptions().placeholder(resId).error(errorResId);
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static void loadUserAvatar(final Context context, final String url, ImageView imageView) {
        try {
            // Clears any earlier request and image on this view first, so a reused view shows the
            // default avatar rather than a previous user's picture while the new one loads.
            Glide.with(context).clear(imageView);
            // The default avatar serves both as placeholder and as the image shown when loading
            // fails.
            Glide.with(context).load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .placeholder(R.drawable.gc_user_default_avatar)
                            .error(R.drawable.gc_user_default_avatar)).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    //加载大圆角
    public static void loadRoundDrawable(final Context context, Drawable resource, ImageView imageView) {
        // Same rounding as loadRound, but the source is an in-memory Drawable instead of a URL.
        loadRoundDrawable(context, resource, imageView, -1, -1, MEDIUM_ROUNDING_RADIUS);
    }

    public static void loadRoundDrawable(final Context context, Drawable resource, ImageView imageView, int resId, int errorResId, int radius) {
        try {
            // 图片圆角设置
            MultiTransformation multi = new MultiTransformation(new CenterCrop(), new RoundedCorners(radius));

            // 创建RequestOptions
            RequestOptions options = RequestOptions.bitmapTransform(multi).placeholder(resId).error(errorResId);
            Glide.with(context).load(resource).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 加载Banner，圆角20
     */
    public static void loadBanner(final Context context, final String url, ImageView imageView, RequestListener<Drawable> listener) {
        try {
            // Uses the literal radius 20, equal to MEDIUM_ROUNDING_RADIUS.
            MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20));
            RequestOptions options = RequestOptions.bitmapTransform(multiTransformation).placeholder(-1).error(-1);
            Glide.with(context).load(url).apply(options).addListener(listener).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static void loadCircle(final Context context, final String url, ImageView imageView) {
        try {
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static void loadCircleWithHolder(final Context context, final String url, ImageView imageView, int drawableId) {
        try {
            // drawableId is shown both while loading and on failure.
            Glide.with(context).load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .error(drawableId)
                            .placeholder(drawableId)).into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static void loadRoundForShare2Game(final Context context, final String url, final ImageView iv) {
        try {
            // The radius is 8 dp converted to pixels for this screen; which corners are affected
            // is decided inside CornerTransform from the flags set next.
            CornerTransform transform = new CornerTransform(context, DisplayUtil.dip2px(context, 8));
            transform.setExceptCorner(false, false, true, true);
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(transform)).into(iv);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static void loadGif(ImageView imageView, String gifURL, int placeHolder) {
        try {
            MultiTransformation multi = new MultiTransformation(new CenterCrop(), new RoundedCorners(20));
            // Context is taken from the view itself, so a null imageView throws inside the try and
            // is only logged; asGif decodes the source as an animated GIF.
            Glide.with(imageView.getContext())
                    .asGif()
                    .load(gifURL)
                    .apply(RequestOptions.bitmapTransform(multi)
                            .placeholder(placeHolder)
                            .error(placeHolder))
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static void preLoad(Context context, String picUrl) {
        try {
            // Fetches and caches the image without a target, so a later load of the same URL can
            // be served from Glide's cache.
            Glide.with(context).load(picUrl).preload();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
