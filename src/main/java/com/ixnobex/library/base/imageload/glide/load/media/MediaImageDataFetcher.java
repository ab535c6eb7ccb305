/*
 * Loads a cover image for a local media item and hands it to Glide as a PNG-encoded byte stream.
 * loadData switches on the item's type. Music covers are read from the media store's album-art
 * URIs, first as a stream and then as a file descriptor; each source is decoded twice so that the
 * sample size from calculateInSampleSize shrinks the image toward mWidth by mHeight. Video covers
 * come from a frame thumbnail cropped to that size, with the media store thumbnail as a fallback.
 * The chosen bitmap is compressed by bitmapToInputStream, and cleanup drops the media info, so
 * loadData must run before cleanup.
 */
package com.ixnobex.library.base.imageload.glide.load.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ixnobex.library.base.CommonEnv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * music album cover and video thumbnail fetcher
 */

public class MediaImageDataFetcher implements DataFetcher<InputStream> {

    public static final Uri ALBUM_COVER_URI = Uri.parse("content://media/external/audio/albumart");
    public static final String SINGER_COVER_STR = "content://media/external/audio/media/%s/albumart";

    /**
     * Target size in pixels passed by Glide; it is the sampling bound for music covers and the
     * crop size for video thumbnails.
     */
    public int mWidth, mHeight;

    public MediaImageInfo mMediaImageInfo;

    public MediaImageDataFetcher(MediaImageInfo mediaImageInfo, int width, int height) {
        mMediaImageInfo = mediaImageInfo;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        // This branch is also reached when loadData runs after cleanup, which nulls this field.
        if (mMediaImageInfo == null) {
            callback.onLoadFailed(new IllegalStateException("media image info is null"));
            return;
        }

        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // A null type makes the enum switch throw NullPointerException, which the catch below
            // reports as a load failure.
            switch (mMediaImageInfo.getMediaImageType()) {
                case Music:
                    if ((bitmap=loadMusicCover())!=null) {
                        is=bitmapToInputStream(bitmap);
                    }

                    break;
                case Video:
                    if ((bitmap=loadVideoCover())!=null) {
                        is=bitmapToInputStream(bitmap);
                    }
                    break;
            }

            // A loader returning null, or a failed PNG encoding, leaves is null and ends in this
            // failure report, so every path reports to the callback.
            if (is!=null) {
                callback.onDataReady(is);
            } else {
                callback.onLoadFailed(new IllegalStateException("media image not available"));
            }
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Nullable
    private InputStream bitmapToInputStream(Bitmap bitmap) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] bmpData=output.toByteArray();
            return new ByteArrayInputStream(bmpData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void cleanup() {
        if (mMediaImageInfo != null) {
            mMediaImageInfo = null;
        }
    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the bytes come from the device rather than from a remote source.
        return DataSource.LOCAL;
    }

    /**
     * load music album image bitmap
     *
     * @return music cover
     */
    @Nullable
    private Bitmap loadMusicCover() {
        if (mMediaImageInfo == null) {
            return null;
        }

        Context context = CommonEnv.getContext();
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;

        long musicId = mMediaImageInfo.getMediaId();
        long albumId = mMediaImageInfo.getAlbumId();

        try {
            Uri uri;

            // A positive album id wins; otherwise the per-track album-art URI built from the media
            // id is used.
            if (albumId > 0) {
                uri = ContentUris.withAppendedId(ALBUM_COVER_URI, albumId);
            } else {
                uri = Uri.parse(String.format(SINGER_COVER_STR, musicId));
            }

            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }

            // Stream decoding is tried first; if it yields no bitmap, the same URI is reopened as
            // a read-only file descriptor.
            bitmap = loadMusicCoverByInputStream(resolver.openInputStream(uri));

            if (bitmap == null) {
                bitmap = loadMusicCoverByParcelFileDescriptor(resolver.openFileDescriptor(uri, "r"));
            }

            // A null config means a format outside the public Bitmap.Config values; copying to
            // RGB_565 gives the bitmap a known config before it is compressed.
            if (bitmap != null && bitmap.getConfig() == null) {
                bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns 1 when either image dimension or either bound is not positive, or when the image
     * already fits; otherwise doubles while both half-dimensions divided by the factor stay above
     * the bounds. Example: 1000x800 into 200x200 gives halves 500 and 400; 500>200 and 400>200
     * give 2, then 250>200 but 200 is not above 200, so 2 is returned and the decode yields
     * 500x400.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The loop runs at most once, because both of its exits are breaks.
        while (true) {
            if (!(width > 0 && height > 0 && reqWidth > 0 && reqHeight > 0) || !(width > reqWidth || height > reqHeight)) {
                break;
            }

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfWidth / inSampleSize) > reqWidth
                    && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
            break;
        }

        return inSampleSize;
    }

    @Nullable
    private Bitmap loadMusicCoverByInputStream(@Nullable InputStream is) {
        if (is == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, without allocating pixels.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            // The stream is copied fully into a byte array because it is decoded twice and cannot
            // be rewound.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            byte[] data = buffer.toByteArray();
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inSampleSize = calculateInSampleSize(options, mWidth, mHeight);

            // The second pass decodes the pixels at the chosen sample size in RGB_565, two bytes
            // per pixel.
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whatever the outcome, so the caller must not reuse it.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Nullable
    private Bitmap loadMusicCoverByParcelFileDescriptor(@Nullable ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            if (fileDescriptor == null) {
                return null;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            // Bounds are read from the descriptor first, then the pixels are read with the
            // computed sample size.
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            options.inSampleSize = calculateInSampleSize(options, mWidth, mHeight);

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the ParcelFileDescriptor also releases the FileDescriptor taken from it.
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * load video capture image
     *
     * @return video capture bitmap
     */
    @Nullable
    private Bitmap loadVideoCover() {
        if (mMediaImageInfo == null) {
            return null;
        }

        Context context = CommonEnv.getContext();
        if (context == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            // A MINI_KIND frame is taken from the file path, then extractThumbnail scales and
            // center-crops it to mWidth by mHeight, recycling the uncropped frame.
            bitmap = ThumbnailUtils
                    .createVideoThumbnail(mMediaImageInfo.getMediaPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, mWidth, mHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            if (bitmap != null) {
                return bitmap;
            }

            // The media store fallback runs only for a positive id, and its result is returned
            // without cropping to the target size.
            if (mMediaImageInfo.getMediaId() > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = MediaStore.Video.Thumbnails
                        .getThumbnail(context.getContentResolver(), mMediaImageInfo.getMediaId(),
                                MediaStore.Images.Thumbnails.MINI_KIND, options);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
