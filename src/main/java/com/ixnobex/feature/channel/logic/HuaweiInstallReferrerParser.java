/*
 * Registers the inherited GpParser behaviour, unchanged, as the ISPHuaweiInstallReferrerParser
 * service.
 */
package com.ixnobex.feature.channel.logic;

import com.ixnobex.feature.channel.reader.ISPHuaweiInstallReferrerParser;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class HuaweiInstallReferrerParser extends GpParser implements ISPHuaweiInstallReferrerParser {
}
