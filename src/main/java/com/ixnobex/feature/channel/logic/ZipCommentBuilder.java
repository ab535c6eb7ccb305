/*
 * Registers a factory that creates a ZipComment for a given file path.
 */
package com.ixnobex.feature.channel.logic;

import com.ixnobex.feature.channel.reader.ISPZipComment;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class ZipCommentBuilder implements ISPZipComment.Builder {
    @Override
    public ISPZipComment newInstance(String filePath) {
        return new ZipComment(filePath);
    }
}
