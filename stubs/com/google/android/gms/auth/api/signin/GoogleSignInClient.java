// Stand-in for GoogleSignInClient of Google Sign-In (play-services-auth), which no registry here
// serves. The sign-in intent opens SignInHubActivity, which returns at once as cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context mContext;

    GoogleSignInClient(Context context) {
        mContext = context;
    }

    public Intent getSignInIntent() {
        return new Intent(mContext, SignInHubActivity.class);
    }

    /**
     * Nobody is ever signed in, so there is nothing to sign out.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
