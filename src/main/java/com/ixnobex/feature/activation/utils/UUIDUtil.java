package com.ixnobex.feature.activation.utils;

import java.util.UUID;

public class UUIDUtil {

    /**
     * A new random UUID in its usual text form, e.g. "3f2b8c1e-....".
     */
    public static String createUUID() {
        return UUID.randomUUID().toString();
    }
}
