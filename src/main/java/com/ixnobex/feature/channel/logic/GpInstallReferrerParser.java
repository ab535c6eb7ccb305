package com.ixnobex.feature.channel.logic;

import com.ixnobex.feature.channel.reader.ISPGpInstallReferrerParser;

import io.github.prototypez.appjoint.core.ServiceProvider;

/**
 *
 * GP 安装参数解析
 */
@ServiceProvider
public class GpInstallReferrerParser extends GpParser implements ISPGpInstallReferrerParser {
}
