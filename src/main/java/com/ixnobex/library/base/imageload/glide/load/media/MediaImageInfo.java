/*
 * Describes one media item whose cover should be loaded, and serves as its Glide cache key.
 * Equality, hashCode, toString and the disk-cache digest all derive from one string built from the
 * media id, album id, path and type ordinal. hashCode and the key bytes are computed on first use
 * and kept, so setters called afterwards do not change them.
 */
package com.ixnobex.library.base.imageload.glide.load.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class MediaImageInfo implements Key {

    public MediaImageType mMediaImageType;
    public long mMediaId;
    public long mAlbumId;
    public String mMediaPath;
    /**
     * Zero means not yet computed; a key whose string hash is zero is recomputed on each call.
     */
    public int hashCode;
    @Nullable
    public volatile byte[] cacheKeyBytes;

    /**
     * Leaves the album id at 0, which makes the fetcher use the per-track cover URI.
     */
    public MediaImageInfo(MediaImageType imageType, long mediaId, String mediaPath) {
        mMediaImageType = imageType;
        mMediaId = mediaId;
        mMediaPath = mediaPath;
    }

    public MediaImageInfo(MediaImageType imageType, long mediaId, long albumId, String mediaPath) {
        mMediaImageType = imageType;
        mMediaId = mediaId;
        mAlbumId = albumId;
        mMediaPath = mediaPath;
    }

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            hashCode = getKey().hashCode();
        }

        return hashCode;
    }

    @Override
    public String toString() {
        return getKey();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MediaImageInfo) {
            MediaImageInfo other = (MediaImageInfo) o;
            return getKey().equals(other.getKey());
        }
        return false;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(long albumId) {
        mAlbumId = albumId;
    }

    public long getMediaId() {
        return mMediaId;
    }

    public void setMediaId(long mediaId) {
        mMediaId = mediaId;
    }

    public MediaImageType getMediaImageType() {
        return mMediaImageType;
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    public void setMediaPath(String mediaPath) {
        mMediaPath = mediaPath;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKeyBytes());
    }

    private String getKey() {
        StringBuilder stringBuilder = new StringBuilder();

        // Example: id 12, album 0, path /a.mp4 and type Video give 12:0:/a.mp4:1; a null path
        // appears as null.
        stringBuilder.append(mMediaId).append(":").append(mAlbumId).append(":").append(mMediaPath)
                .append(":");

        stringBuilder.append(mMediaImageType == null ? "" : mMediaImageType.ordinal());

        return stringBuilder.toString();
    }

    private byte[] getKeyBytes() {
        if (cacheKeyBytes == null) {
            // CHARSET is UTF-8, inherited from Glide's Key interface.
            cacheKeyBytes = getKey().getBytes(CHARSET);
        }

        return cacheKeyBytes;
    }
}
