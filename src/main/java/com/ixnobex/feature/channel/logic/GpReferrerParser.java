package com.ixnobex.feature.channel.logic;

import com.ixnobex.feature.channel.reader.ISPGpReferrerParser;

import io.github.prototypez.appjoint.core.ServiceProvider;

/**
 *
 * GP 安装参数解析
 */

@ServiceProvider
public class GpReferrerParser extends GpParser implements ISPGpReferrerParser {
}
