/*
 * Implements ParamProvider with empty answers: both parameter maps come back null, and region,
 * locale and start type come back as empty strings, while KEY_PRINT_QS is exposed as a public
 * constant key.
 */
package com.obsanor.network;

import com.ixnobex.feature.network.publish.config.ParamProvider;

import java.util.Map;

public class GeneralParamProvider implements ParamProvider {

    public static final String KEY_PRINT_QS = "_printqs";
    @Override
    public Map<String, String> getAllPublicParams() {
        return null;
    }

    @Override
    public Map<String, String> getExtraPublicParam() {
        return null;
    }

    @Override
    public String getAppRegion() {
        return "";
    }

    @Override
    public String getAppLocale() {
        return "";
    }

    @Override
    public String getStartType() {
        return "";
    }

}
