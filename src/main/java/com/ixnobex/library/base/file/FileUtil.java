/*
 * Declares the public class FileUtil, which has no fields or methods.
 */
package com.ixnobex.library.base.file;

public class FileUtil {
}
