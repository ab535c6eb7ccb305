/*
 * Runs Google sign-in for an activity and hands the resulting account to LoginService. loginGoogle
 * starts the sign-in screen under RC_SIGN_IN. The host activity forwards its result to
 * onActivityResult, which extracts the account and passes it through handleSignInResult and
 * updateUI to thirdLogin. Every method that needs mActivity returns early once destroy has cleared
 * it.
 */
package com.obsanor.login.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.BugReport;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.LogUtil;
import com.obsanor.login.ThirdInfo;
import com.obsanor.network.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginService {
    public static final String TAG = "GoogleLoginService";

    public Activity mActivity;
    /**
     * Request code that marks this service's sign-in result. onActivityResult ignores results with
     * any other code, so it must not clash with other codes the activity uses.
     */
    public static final int RC_SIGN_IN = 103;

    public GoogleLoginService(Activity activity, boolean isInTestAB) {
        mActivity = activity;
    }

    /**
     * Returns the Base64 of a JSON object with the id, email, display name and, when present, the
     * photo address. A JSONException gives an empty string.
     */
    private String getInfoJson(GoogleSignInAccount account) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", account.getId());
            jo.put("email", account.getEmail());
            jo.put("displayName", account.getDisplayName());
            Uri uri = account.getPhotoUrl();
            if (uri != null) {
                String strUri = uri.toString();
                jo.put("photoUrl", strUri);
            }

            return Base64Util.encode(jo.toString());

        } catch (JSONException e) {

        }
        return "";
    }

    /**
     * 请求googleService，获得登录的账号信息
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, sending control
            // to the catch instead of updateUI.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account);
        } catch (ApiException e) {
            // User cancellations are only logged; every other failure code is also sent to
            // BugReport. In both cases no login result is passed on.
            if (e.getStatusCode() != CommonStatusCodes.CANCELED
                    && e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                int statusCode = e.getStatusCode();
                BugReport.report(e);
            }
            int statusCode = e.getStatusCode();
            LogUtil.d(TAG, "signInResult:failed code=" + statusCode);
            setLoginResult(null);
        }
    }

    /**
     * A null info ends the attempt without telling LoginService; only a filled ThirdInfo starts
     * the server login.
     */
    private void setLoginResult(ThirdInfo info) {
        if (info == null) {
            return;
        }
        LoginService.getInstance().thirdLogin(info);
    }

    /**
     * 根据账号信息生成登录结果
     */
    private void updateUI(GoogleSignInAccount account) {
        if (account == null) {
            setLoginResult(null);
            return;
        }
        Uri uri = account.getPhotoUrl();
        ThirdInfo info = new ThirdInfo();
        info.setEmail(account.getEmail());
        info.setId(account.getId());
        info.setLoginType("google");
        info.setName(account.getDisplayName());
        info.setInfo_json(getInfoJson(account));
        // A missing photo becomes an empty string rather than null.
        info.setProfile(uri != null ? uri.toString() : "");
        setLoginResult(info);
    }

    /**
     * google的登录是否可用
     */
    public boolean available() {
        if (mActivity == null) {
            return false;
        }

        // Sign-in is offered only when Play services report SUCCESS. Missing, outdated or disabled
        // services all return false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS;
    }

    public void destroy() {
        mActivity = null;
    }

    /**
     * 退出GOOGLE登录
     */
    public void logOutGoogle() {
        if (mActivity == null) {
            return;
        }

        // With no account remembered on the device there is nothing to sign out, so the client is
        // not built.
        GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(mActivity);
        if (googleAccount == null) {
            return;
        }

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestProfile().build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mActivity, googleSignInOptions);
        // The completion listener is bound to the activity and only logs the task. The sign-out
        // result does not change any state here.
        googleSignInClient.signOut().addOnCompleteListener(
                mActivity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        LogUtil.i(TAG, "google logout --> task:" + task);
                    }
                });
    }

    /**
     * 跳转GOOGLE登录界面
     */
    public void loginGoogle() {
        if (mActivity == null) {
            return;
        }
        String clientId = ISPService.getService(ISPMainMgr.class).getGoogleSignInReleaseClientId();
        LogUtil.e("Google", "client id: " + clientId);
        // Requests email, id, profile and an ID token for the client id read from ISPMainMgr.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestProfile().requestIdToken(clientId).build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * 回调方法用于Google登录
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
}
