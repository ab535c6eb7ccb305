/*
 * Empty extension of IParser that inherits parse, getPub and getSubpub.
 */
package com.ixnobex.feature.channel.reader;

public interface ISPWalleParser extends IParser{
}
