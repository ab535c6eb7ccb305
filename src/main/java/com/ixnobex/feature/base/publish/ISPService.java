package com.ixnobex.feature.base.publish;

import io.github.prototypez.appjoint.AppJoint;

/**
 * Service lookup of the feature modules; returns the implementation AppJoint registered for cls,
 * or null when there is none.
 */
public class ISPService {
    public static <T> T getService(Class<T> cls) {
        return AppJoint.service(cls);
    }
}
