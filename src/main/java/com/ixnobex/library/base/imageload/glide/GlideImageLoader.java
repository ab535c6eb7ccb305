/*
 * Adapts Glide to the app's ImageLoader contract, sending each image to an ImageView or, when
 * there is no view, only to a listener. The show and load entry points run right away on the main
 * thread, or otherwise post the work through ThreadManager.post(2, ...). Either way they end in
 * startLoadAndShowImageIfNeeded, which checks the context, turns ImageLoadOptions into Glide
 * RequestOptions and bridges Glide's RequestListener to ImageLoadListener. The displayImage
 * overloads instead get a RequestManager from a Fragment, Activity, Context or View, so Glide ties
 * the request to that host's lifecycle. The only shared mutable state is a synchronized counter
 * that marks one request in twenty for logging.
 */
package com.ixnobex.library.base.imageload.glide;

import app.helpers.CommonUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixnobex.library.base.CommonEnv;
import com.ixnobex.library.base.imageload.ImageLoadCompatListener;
import com.ixnobex.library.base.imageload.ImageLoadListener;
import com.ixnobex.library.base.imageload.ImageLoadOptions;
import com.ixnobex.library.base.imageload.ImageLoader;
import com.ixnobex.library.base.imageload.ImageUtil;
import com.ixnobex.library.base.utils.concurrent.ThreadManager;

public class GlideImageLoader extends ImageLoader {

    public static final String TAG = "GlideImageLoader";
    /**
     * Runs from 1 up to 20 and is then reset to 0; it is only changed inside the synchronized
     * isNeedToSendImageLoadLog.
     */
    public int mSendImageLoadLogCount;

    /**
     * Pulls a Bitmap out of whatever Glide delivered: a GifDrawable gives only its first frame,
     * and any other type gives null, so listeners must accept a null bitmap.
     */
    private Bitmap getGlideDrawableBitmap(Object o) {
        Bitmap bitmap = null;
        if (o instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) o).getBitmap();
        } else if (o instanceof GifDrawable) {
            bitmap = ((GifDrawable) o).getFirstFrame();
        } else if (o instanceof Bitmap) {
            bitmap = (Bitmap) o;
        }
        return bitmap;
    }

    /**
     * Picks the RequestManager that matches the caller's host, returning null when the host type
     * is not supported or its activity is finishing or destroyed. A View recurses with its
     * context, and a null obj falls back to the ImageView's context.
     */
    @Nullable
    private RequestManager getRequestManager(Object obj, ImageView imageView) {
        RequestManager requestManager = null;

        // Fragment and Activity are tested before Context because an Activity is also a Context;
        // in the other order activities would skip the validity check.
        if (obj instanceof Fragment) {
            requestManager = getRequestManagerByActivity(((Fragment) obj).getActivity());

        } else if (obj instanceof Activity) {
            requestManager = getRequestManagerByActivity((Activity) obj);

        } else if (obj instanceof Context) {
            requestManager = Glide.with((Context) obj);

        } else if (obj instanceof View) {
            requestManager = getRequestManager(getViewContext((View) obj), imageView);

        } else if (obj instanceof android.app.Fragment) {
            requestManager = getRequestManagerByActivity(((android.app.Fragment) obj).getActivity());

        }

        // The recursive call passes a null view, so the fallback runs only once and cannot recurse
        // again.
        if (obj == null && imageView != null) {
            requestManager = getRequestManager(getViewContext(imageView), null);
        }

        return requestManager;
    }

    @Nullable
    private RequestManager getRequestManagerByActivity(Activity activity) {
        // Glide refuses to start loads for a destroyed activity, so this returns null instead, and
        // callers treat null as skipping the load.
        if (isActivityValid(activity)) {
            // The FragmentActivity overload makes Glide track the lifecycle through the support
            // fragment manager rather than the framework one.
            if (activity instanceof FragmentActivity) {
                return Glide.with((FragmentActivity) activity);
            } else {
                return Glide.with(activity);
            }
        }
        return null;
    }

    private Context getViewContext(View view) {
        if (view == null) return null;

        return view.getContext();
    }

    /**
     * Treats an activity as usable only if it is non-null, not finishing and not destroyed.
     */
    private boolean isActivityValid(Activity activity) {
        if (activity == null
                || activity.isFinishing()) {

            return false;
        }
        if (activity.isDestroyed()) {

            return false;
        }
        return true;
    }

    @Override
    public void create() {
        return;
    }

    @Override
    public void destroy() {
        // Acts on the RequestManager for the application context, not on managers obtained from an
        // Activity or Fragment in displayImage.
        Glide.with(CommonEnv.getContext()).onDestroy();
    }

    @Override
    public void pause() {
        Glide.with(CommonEnv.getContext()).pauseRequests();
    }

    @Override
    public void resume() {
        Glide.with(CommonEnv.getContext()).resumeRequests();
    }

    @Override
    public void clearCache() {
        clearMemoryCache();
        // Glide only clears memory on the main thread and only clears disk off it, so this must be
        // called on the main thread, and the disk part goes to a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearDiskCache();
            }
        }).start();
    }

    @Override
    public void clearDiskCache() {
        // Blocks on file I/O and must not run on the main thread.
        Glide.get(CommonEnv.getContext()).clearDiskCache();
    }

    @Override
    public void clearMemoryCache() {
        // Must be called on the main thread.
        Glide.get(CommonEnv.getContext()).clearMemory();
    }

    /**
     * Each cache query below returns a fixed answer (false, or 0 for the length) without asking
     * Glide.
     */
    @Override
    public boolean isImageCacheInMemory(String imageUri) {
        return false;
    }

    @Override
    public boolean isImageCacheInDisk(String imageUri) {
        return false;
    }

    @Override
    public boolean isImageCache(String imageUri) {
        return false;
    }

    @Override
    public long getImageCacheFileLength(String imageUri) {
        return 0;
    }

    @Deprecated
    @Override
    public void showImage(final String imageUri, final ImageView imageView, final ImageLoadOptions options, final ImageLoadListener listener) {
        // On the main thread the load starts at once; otherwise this returns immediately and the
        // captured arguments run later on the posted Runnable.
        if (CommonEnv.isMainThread()) {
            startLoadAndShowImageIfNeeded(imageUri, imageView, options, listener);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    startLoadAndShowImageIfNeeded(imageUri, imageView, options, listener);
                }
            });
        }
    }

    @Deprecated
    @Override
    public void showGifImage(String gifImageUri, String exceptedUseImageUri, ImageView imageView, ImageLoadOptions options,
                             ImageLoadListener listener) {
        // When the GIF URI cannot be used, the fallback URI is loaded and decoded as a still
        // bitmap.
        if (ImageUtil.isAbleToUseGifImage(gifImageUri)) {
            showImage(gifImageUri, imageView, options, listener);
        } else {
            if (options != null) {
                // The caller's options object is changed in place, so it stays in bitmap mode
                // after this call.
                options.setLoadForDrawable(false);
                options.setLoadForBitmap(true);
            }
            showImage(exceptedUseImageUri, imageView, options, listener);
        }
    }

    @Override
    public void showImageCompat(final String imageUri, final ImageView imageView, final ImageLoadOptions options, final ImageLoadCompatListener listener) {
        if (CommonEnv.isMainThread()) {
            startLoadAndShowImageIfNeeded(imageUri, imageView, options, listener);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    startLoadAndShowImageIfNeeded(imageUri, imageView, options, listener);
                }
            });
        }
    }


    @Override
    public void loadImage(final String imageUri, final ImageLoadOptions options, final ImageLoadListener listener) {
        // A null view makes the load use the application context, and the result reaches only the
        // listener.
        if (CommonEnv.isMainThread()) {
            startLoadAndShowImageIfNeeded(imageUri, null, options, listener);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    startLoadAndShowImageIfNeeded(imageUri, null, options, listener);
                }
            });
        }
    }

    @Override
    public void loadGifImage(String gifImageUri, String exceptedUseImageUri, ImageLoadOptions options, ImageLoadListener listener) {
        if (ImageUtil.isAbleToUseGifImage(gifImageUri)) {
            loadImage(gifImageUri, options, listener);
        } else {
            if (options != null) {
                options.setLoadForDrawable(false);
                options.setLoadForBitmap(true);
            }
            loadImage(exceptedUseImageUri, options, listener);
        }
    }

    /**
     * Returns silently, with no listener callback, when the URI is empty, options is null, the
     * context is missing, the activity is unusable or the builder cannot be made.
     */
    private void startLoadAndShowImageIfNeeded(final String imageUri, final ImageView imageView, final ImageLoadOptions options, final ImageLoadListener listener) {
        if (TextUtils.isEmpty(imageUri) || options == null) {
            return;
        }

        Context context;
        // Without a view, the application context is used, so the request is not tied to any
        // screen's lifecycle.
        if (imageView == null) {
            context = CommonEnv.getContext();
        } else {
            context = getViewContext(imageView);
        }

        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (!isActivityValid((Activity) context)) {
                return;
            }
        }

        // The placeholder resource also serves as the error image; the memory flag is inverted for
        // skipMemoryCache, and disk caching is either AUTOMATIC or fully off.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(options.getPlaceholderResId())
                .error(options.getPlaceholderResId())
                .fallback(options.getFallbackResId())
                .skipMemoryCache(!options.isCacheInMemory())
                .diskCacheStrategy(options.isCacheInDisk() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .priority(Priority.NORMAL);
        // ARGB_8888 takes 4 bytes per pixel and RGB_565 takes 2, so a 1000x1000 image costs about
        // 4 MB or 2 MB.
        if (options.isHighQuality()) {
            requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        } else {
            requestOptions.format(DecodeFormat.PREFER_RGB_565);
        }

        RequestBuilder requestBuilder = null;
        // asBitmap makes Glide deliver a Bitmap, so a GIF shows as a still frame; otherwise it
        // delivers a Drawable such as BitmapDrawable or GifDrawable. An IllegalArgumentException
        // from Glide.with leaves the builder null.
        try {
            if (options.isLoadForBitmap()) {
                requestBuilder = Glide.with(context).asBitmap().load(imageUri);
            } else {
                requestBuilder = Glide.with(context).load(imageUri);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        // Resizes only when both sides are set: 200x100 is decoded to fit 200x100, but 200x0 keeps
        // the source size.
        if (options.getWidth() != 0 && options.getHeight() != 0) {
            requestOptions.override(options.getWidth(), options.getHeight());
        }
        // Entries that are not Glide Transformations are skipped.
        Object[] transformations = options.getTransformations();
        if (transformations != null) {
            for (Object object : transformations) {
                if (object instanceof Transformation) {
                    requestOptions.transform((Transformation) object);
                }
            }
        }
        // A null builder here means building it threw above.
        if (requestBuilder == null) {
            return;
        }

        requestBuilder.apply(requestOptions);

        // The sampling decision is taken once per request and moves the shared counter forward.
        boolean isNeedToSendImageLoadLog = isNeedToSendImageLoadLog();
        long currentTime = System.currentTimeMillis();
        sendImageLoadLog(isNeedToSendImageLoadLog, imageUri, currentTime);

        // Both callbacks return false, so Glide still runs the target's own handling, setting the
        // error or loaded image on the view.
        RequestListener requestListener = new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadFail(imageUri, e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    // A compat listener gets two calls in this order: the plain one with the
                    // bitmap, then the compat one that also has the raw resource.
                    listener.onLoadSuccess(imageUri, getGlideDrawableBitmap(resource));
                }
                if (listener instanceof ImageLoadCompatListener) {
                    ((ImageLoadCompatListener) listener).onLoadSuccess(imageUri, getGlideDrawableBitmap(resource), resource);
                }
                return false;
            }
        };

        requestBuilder.listener(requestListener);

        if (imageView == null) {
            // No view to show it in: the result only reaches the listener
            requestBuilder.into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                }
            });
        } else {
            // Glide's into(ImageView) must run on the main thread, which the entry points arrange,
            // and it cancels any earlier request on the same view.
            requestBuilder.into(imageView);
        }
    }

    /**
     * Follows the same thread rule as the entry points and returns if the builder or the target is
     * null.
     */
    private <T> void startRequestLoadImage(final RequestBuilder requestBuilder, final Target<T> target) {
        if (requestBuilder == null || target == null) {
            return;
        }
        if (CommonEnv.isMainThread()) {
            requestBuilder.into(target);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    requestBuilder.into(target);
                }
            });
        }
    }

    //总共命中20次网络请求中有一次，进行打点
    private synchronized boolean isNeedToSendImageLoadLog() {
        // Calls 1 through 19 return false; the 20th resets the count to 0 and returns true, so the
        // 20th, 40th and later requests are marked.
        mSendImageLoadLogCount = mSendImageLoadLogCount + 1;
        if (mSendImageLoadLogCount < 20) {
            return false;
        } else {
            mSendImageLoadLogCount = 0;
            return true;
        }
    }

    /**
     * Acts only for a marked request with a non-empty URL.
     */
    private synchronized void sendImageLoadStartLog(boolean isNeedToSendLog, String url, long startTime) {
        if (!isNeedToSendLog || TextUtils.isEmpty(url)) {
            return;
        }
    }

    private synchronized void sendImageLoadSuccessLog(boolean isNeedToSendLog, String url, boolean isCache, long startTime) {
        if (!isNeedToSendLog || TextUtils.isEmpty(url)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
    }

    private synchronized void sendImageLoadLog(boolean isNeedToSendLog, String url, long startTime) {
        if (!isNeedToSendLog || TextUtils.isEmpty(url)) {
            return;
        }
    }

    /**
     * Also needs a non-null exception before it goes any further.
     */
    private synchronized void sendImageLoadFailLog(boolean isNeedToSendLog, String url, long startTime, Exception e) {
        if (!isNeedToSendLog || TextUtils.isEmpty(url) || e == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
    }


    /**
     * ImageView target for Drawable loads that records when Glide starts the load and reports that
     * start to the listener. As an inner class it keeps a reference to this loader, which it uses
     * to call the synchronized log methods.
     */
    public class GlideDrawableImageViewTargetEx extends DrawableImageViewTarget {

        public boolean mIsNeedToSendImageLoadLog;
        /**
         * Stays 0 until Glide calls onLoadStarted, so getStartTime returns 0 before that.
         */
        public long mStartTime;
        public String mImageUrl;
        public ImageLoadListener mImageLoadListener;

        public GlideDrawableImageViewTargetEx(boolean isNeedToSendImageLoadLog, String imageUrl, ImageView view
                , ImageLoadListener imageLoadListener) {
            super(view);
            this.mIsNeedToSendImageLoadLog = isNeedToSendImageLoadLog;
            this.mImageUrl = imageUrl;
            this.mImageLoadListener = imageLoadListener;
        }

        public long getStartTime() {
            return mStartTime;
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            // Taken after the superclass has shown the placeholder.
            mStartTime = System.currentTimeMillis();
            sendImageLoadStartLog(mIsNeedToSendImageLoadLog, mImageUrl, mStartTime);
            if (mImageLoadListener != null) {
                mImageLoadListener.onLoadStart(mImageUrl);
            }
        }
    }

    /**
     * Same as the Drawable target but for asBitmap requests, where Glide delivers a Bitmap.
     */
    public class BitmapImageViewTargetEx extends BitmapImageViewTarget {

        public boolean mIsNeedToSendImageLoadLog;
        public long mStartTime;
        public String mImageUrl;
        public ImageLoadListener mImageLoadListener;

        public BitmapImageViewTargetEx(boolean isNeedToSendImageLoadLog, String imageUrl, ImageView view
                , ImageLoadListener imageLoadListener) {
            super(view);
            this.mIsNeedToSendImageLoadLog = isNeedToSendImageLoadLog;
            this.mImageUrl = imageUrl;
            this.mImageLoadListener = imageLoadListener;
        }

        public long getStartTime() {
            return mStartTime;
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            mStartTime = System.currentTimeMillis();
            sendImageLoadStartLog(mIsNeedToSendImageLoadLog, mImageUrl, mStartTime);
            if (mImageLoadListener != null) {
                mImageLoadListener.onLoadStart(mImageUrl);
            }
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // The superclass sets the bitmap on the view.
            super.onResourceReady(resource, transition);
        }


    }

    /**
     * Target with no view for Bitmap loads; it only records the start and reports it, and the
     * result itself is not used here.
     */
    public class BitmapSimpleTarget extends SimpleTarget<Bitmap> {

        public boolean mIsNeedToSendImageLoadLog;
        public long mStartTime;
        public String mImageUrl;
        public ImageLoadListener mImageLoadListener;

        public BitmapSimpleTarget(boolean isNeedToSendImageLoadLog, String imageUrl, ImageLoadListener imageLoadListener) {
            super();
            this.mIsNeedToSendImageLoadLog = isNeedToSendImageLoadLog;
            this.mImageUrl = imageUrl;
            this.mImageLoadListener = imageLoadListener;
        }

        public long getStartTime() {
            return mStartTime;
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            mStartTime = System.currentTimeMillis();
            sendImageLoadStartLog(mIsNeedToSendImageLoadLog, mImageUrl, mStartTime);
            if (mImageLoadListener != null) {
                mImageLoadListener.onLoadStart(mImageUrl);
            }
        }


        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        }
    }

    /**
     * Target with no view for Drawable loads that works like the Bitmap version.
     */
    public class DrawableSimpleTarget extends SimpleTarget<Drawable> {

        public boolean mIsNeedToSendImageLoadLog;
        public long mStartTime;
        public String mImageUrl;
        public ImageLoadListener mImageLoadListener;

        public DrawableSimpleTarget(boolean isNeedToSendImageLoadLog, String imageUrl, ImageLoadListener imageLoadListener) {
            super();
            this.mIsNeedToSendImageLoadLog = isNeedToSendImageLoadLog;
            this.mImageUrl = imageUrl;
            this.mImageLoadListener = imageLoadListener;
        }

        public long getStartTime() {
            return mStartTime;
        }


        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            mStartTime = System.currentTimeMillis();
            sendImageLoadStartLog(mIsNeedToSendImageLoadLog, mImageUrl, mStartTime);
            if (mImageLoadListener != null) {
                mImageLoadListener.onLoadStart(mImageUrl);
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        }
    }


    @Override
    public void displayImage(Object objWithGlide, ImageView imageView, String uri
            , RequestOptions options) {
        // Loads with no thumbnail and no listener.
        displayImage(objWithGlide, imageView, uri, null, options, null);
    }

    @Override
    public void displayImage(Object objWithGlide, final ImageView imageView, final String uri
            , final String thumbnailUrl, final RequestOptions options, final RequestListener requestListener) {
        // A null manager means an unsupported host type or an unusable activity; the load is
        // logged and dropped with no callback.
        final RequestManager glideRequestManager = getRequestManager(objWithGlide, imageView);
        if (glideRequestManager == null) {
            Log.e(TAG, CommonUtils.newBuilder("not support Object type when displayImage : ").append(objWithGlide == null ? null : objWithGlide.getClass()).append("\n load url :")
                    .append(uri).toString());
            return;
        }

        // An empty thumbnail URL passes null, meaning no thumbnail; otherwise the smaller request
        // loads in parallel and shows until the full image arrives.
        if (CommonEnv.isMainThread()) {
            glideRequestManager.load(uri).apply(options)
                    .thumbnail(TextUtils.isEmpty(thumbnailUrl) ? null : glideRequestManager.load(thumbnailUrl))
                    .listener(requestListener)
                    .into(imageView);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    glideRequestManager.load(uri).apply(options)
                            .thumbnail(TextUtils.isEmpty(thumbnailUrl) ? null : glideRequestManager.load(thumbnailUrl))
                            .listener(requestListener)
                            .into(imageView);
                }
            });

        }

    }

    @Override
    public void displayImage(final Object objWithGlide, final ImageView imageView
            , final int drawableRes) {
        final RequestManager glideRequestManager = getRequestManager(objWithGlide, imageView);
        if (glideRequestManager == null) {
            Log.e(TAG, CommonUtils.newBuilder("not support Object type when displayImage : ").append(objWithGlide == null ? null : objWithGlide.getClass()).append("\n load drawableRes :")
                    .append(drawableRes).toString());
            return;
        }
        // Unlike the URI overloads, this is not posted, so it must be called on the main thread.
        glideRequestManager.load(drawableRes).into(imageView);
    }

    @Override
    public void displayImage(final Object objWithGlide, final ImageView imageView
            , final String uri, final int drawableRes) {
        displayImage(objWithGlide, imageView, uri, drawableRes, null);
    }

    @Override
    public void displayImage(final Object objWithGlide, final ImageView imageView
            , final String uri, final int drawableRes, final RequestListener requestListener) {
        // The drawable is used as the placeholder, the error image and the fallback for a null
        // URI.
        displayImage(objWithGlide, imageView, uri, null, placeholderOptions(drawableRes), requestListener);
    }

    @Override
    public void displayImage(final Object objWithGlide, final ImageView imageView
            , final String uri, final String thumbnailUrl, final int drawableRes) {
        displayImage(objWithGlide, imageView, uri, thumbnailUrl, placeholderOptions(drawableRes), null);
    }

    /**
     * One resource covers loading, a failed load (error) and a null model (fallback); RGB_565
     * halves memory compared with ARGB_8888.
     */
    private static RequestOptions placeholderOptions(int drawableRes) {
        return new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(drawableRes)
                .error(drawableRes)
                .fallback(drawableRes)
                .priority(Priority.NORMAL);
    }

}
