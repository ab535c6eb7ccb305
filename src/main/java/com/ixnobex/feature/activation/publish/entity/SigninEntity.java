package com.ixnobex.feature.activation.publish.entity;

/**
 * The "data" of the signin2 reply. The app reads nothing from it; it is handed to the configured
 * ISigninCallback as it came.
 */
public class SigninEntity {
}
