// Stand-in for GoogleSignIn of Google Sign-In (play-services-auth), which no registry here serves.
// No Google account is ever signed in: there is no last account, and a sign-in result comes back
// as cancelled unless it carries an account (ACCOUNT), as the sign-in screen's result would. GoogleSignInAccount and GoogleSignInOptions are the real ones from
// play-services-base.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The extra of a sign-in result that holds the signed-in account. */
    public static final String ACCOUNT = "googleSignInAccount";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(ACCOUNT);
        return account != null ? Tasks.forResult(account) : Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
    }
}
