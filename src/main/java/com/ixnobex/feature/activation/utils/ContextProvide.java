/*
 * Resolves the Context the activation feature uses. It returns the RePlugin host context from the
 * current ActivationConfig when both exist, and otherwise the application context of the
 * ISPHostApp service.
 */
package com.ixnobex.feature.activation.utils;

import android.content.Context;

import com.ixnobex.feature.activation.logic.Activation;
import com.ixnobex.feature.activation.publish.config.ActivationConfig;
import com.ixnobex.feature.base.host.ISPHostApp;
import com.ixnobex.feature.base.publish.ISPService;

/**
 * Prefers the RePlugin host context from the activation config, else the host application context.
 */
public class ContextProvide {

    public static Context getContext(){
        Context context = null;
        ActivationConfig config = Activation.getInstance().getActivationConfig();
        if (config != null) {
            context = config.getRePluginHostContext();
            if (context != null) {
                return context;
            }
        }
        // This is reached when there is no config or the config holds no host context, and the
        // value is returned as is.
        context = ISPService.getService(ISPHostApp.class).getApplicationContext();
        return context;
    }
}
