/*
 * Returns a zip comment string, and its nested Builder creates instances from install info.
 */
package com.ixnobex.feature.channel.reader;

public interface ISPZipComment {

    String getZipComment();

    /**
     * build ISPZipComment.
     */
    interface Builder{
        ISPZipComment newInstance(String installInfo);
    }
}
