// Stand-in for GoogleSignInStatusCodes of Google Sign-In (play-services-auth), which no registry
// here serves. Only the code the app reads.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {

    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
