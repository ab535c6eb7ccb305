package com.ixnobex.feature.base.host;

import android.content.Context;

/**
 * Implemented by the host app; gives the feature modules its application context.
 */
public interface ISPHostApp {
    Context getApplicationContext();
}
