/*
 * Parses a referrer string into a parameter map and reads pub and subpub from it.
 */
package com.ixnobex.feature.channel.reader;

import java.util.Map;

public interface IParser {

    Map<String, String> parse(String referrer);

    String getSubpub(Map<String, String> pralameterMap);

    String getPub(Map<String, String> parameterMap);
}
