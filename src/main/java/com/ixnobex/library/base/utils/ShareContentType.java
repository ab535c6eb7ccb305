/*
 * Declares MIME type strings, including wildcard patterns, as constants of an annotation that is
 * kept only in source.
 */
package com.ixnobex.library.base.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String IMAGE = "image/*";
    String VIDEO = "video/*";
    String AUDIO = "audio/*";
    String TEXT = "text/plain";
    String FILE = "*/*";
}
