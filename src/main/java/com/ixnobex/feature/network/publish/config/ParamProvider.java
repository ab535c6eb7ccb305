package com.ixnobex.feature.network.publish.config;

import java.util.Map;

/**
 * Supplies the app's public request params. A non-empty getAllPublicParams replaces the built-in
 * params; otherwise locale, start type, region and the extra params are added to them.
 */
public interface ParamProvider {

    Map<String, String> getAllPublicParams();

    Map<String, String> getExtraPublicParam();

    String getAppRegion();

    String getAppLocale();

    String getStartType();
}
