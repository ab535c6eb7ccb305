/*
 * Kinds of media whose cover image the fetcher can load.
 */
package com.ixnobex.library.base.imageload.glide.load.media;

public enum MediaImageType {
    Music,
    Video,
}
