/*
 * Runs Facebook sign-in for an activity and hands the resulting identity to LoginService. login
 * initializes the SDK with initializeCallback, which registers mFacebookCallback and opens the
 * login screen. The host activity must forward results to onActivityResult, which feeds the
 * callback manager and so reaches onSuccess. The static isGetProfileInfo flag, shared by all
 * instances, lets only one profile through per login and is cleared by login, logOutFacebook and
 * destroy.
 */
package com.obsanor.login.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.BugReport;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.LogUtil;
import com.obsanor.login.ThirdInfo;
import com.obsanor.network.util.Base64Util;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookLoginService {
    public static final String TAG = "FaceBookLoginService";

    public CallbackManager mCallbackManager;
    public Activity mActivity;
    public ProfileTracker mProfileTracker;

    /**
     * Static, so a second instance sees a login already handled by the first until one of them
     * resets it.
     */
    public static boolean isGetProfileInfo = false;

    public FaceBookLoginService(Activity activity, boolean isInTestAB) {
        mActivity = activity;
    }

    /**
     * Cancel and error pass null to setLoginResult, which ignores it, so those outcomes end
     * without calling LoginService. Errors are also logged and reported.
     */
    public FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            onFacebookLogin();
        }

        @Override
        public void onCancel() {
            setLoginResult(null);
        }

        @Override
        public void onError(FacebookException error) {
            LogUtil.e(error);
            setLoginResult(null);
            reportFacebookError(error);
        }

    };


    /**
     * Returns the Base64 of a JSON object with the profile id, names and picture address, or an
     * empty string if building the JSON fails. org.json drops keys whose value is null, so an
     * absent middle name is simply left out.
     */
    private String getInfoJson(Profile profile, String photoUrl) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", profile.getId());
            jo.put("firstName", profile.getFirstName());
            jo.put("middleName", profile.getMiddleName());
            jo.put("lastName", profile.getLastName());
            jo.put("name", profile.getName());
            jo.put("profilePictureUri", photoUrl);

            return Base64Util.encode(jo.toString());

        } catch (JSONException e) {

        }
        return "";
    }

    /**
     * Facebook登录
     */
    private void onFacebookLogin() {
        // The profile is read from the SDK's current state, not from loginResult. If it is not yet
        // available, nothing is sent.
        final Profile profile = Profile.getCurrentProfile();

        if (profile == null) {
            setLoginResult(null);
            return;
        }
        // Guards against a second success for the same login producing a second thirdLogin call.
        if (isGetProfileInfo) {
            return;
        }
        isGetProfileInfo = true;

        ThirdInfo info = new ThirdInfo();
        // Asks for a 512 by 512 picture. A null address becomes an empty string in both the
        // profile field and the info JSON.
        Uri uri = profile.getProfilePictureUri(512, 512);
        String uriStr = "";
        if (uri != null) {
            uriStr = uri.toString();
        }
        info.setProfile(uriStr);
        info.setName(profile.getName());
        info.setLoginType("facebook");
        info.setId(profile.getId());
        info.setEmail("");
        info.setInfo_json(getInfoJson(profile, uriStr));

        setLoginResult(info);
    }

    private void reportFacebookError(Throwable t) {
        BugReport.report(t);
    }

    public FacebookSdk.InitializeCallback initializeCallback = new FacebookSdk.InitializeCallback() {
        @Override
        public void onInitialized() {
            if (mActivity == null) {
                return;
            }
            try {
                // The callback manager is created only after the SDK is ready, so onActivityResult
                // does nothing for results that arrive before this.
                mCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);

                // Any earlier tracker is stopped before it is replaced, so repeated logins do not
                // leave several running.
                if (mProfileTracker != null) {
                    mProfileTracker.stopTracking();
                }
                mProfileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    }
                };

                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            } catch (Throwable t) {
                // Any failure while starting the login is logged and reported rather than thrown
                // into the SDK's callback.
                LogUtil.e(t);
                setLoginResult(null);
                reportFacebookError(t);
            }
        }
    };

    public void destroy() {
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
        isGetProfileInfo = false;
        mActivity = null;
    }

    /**
     * 登出FB
     */
    public void logOutFacebook() {
        isGetProfileInfo = false;

        // Logging out needs an initialized SDK. When it is not initialized, it is initialized
        // first and the logout runs in its callback, which needs the activity for a context.
        if (!FacebookSdk.isInitialized()) {
            if (mActivity == null) {
                return;
            }
            FacebookSdk.setApplicationId(ISPService.getService(ISPMainMgr.class).getFbReleaseAppId());

            try {
                FacebookSdk.sdkInitialize(mActivity.getApplicationContext(), new FacebookSdk.InitializeCallback() {
                    @Override
                    public void onInitialized() {
                        LoginManager loginManager = LoginManager.getInstance();
                        if (loginManager != null) {
                            loginManager.logOut();
                        }
                    }
                });
            } catch (Throwable t) {
                LogUtil.e(t);
            }
        } else {
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager != null) {
                loginManager.logOut();
            }
        }
    }

    /**
     * 登录fb
     */
    public void login() {
        isGetProfileInfo = false;
        if (mActivity == null) {
            return;
        }
        FacebookSdk.setApplicationId(ISPService.getService(ISPMainMgr.class).getFbReleaseAppId());

        try {
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext(), initializeCallback);
        } catch (Throwable t) {
            t.printStackTrace();
            setLoginResult(null);
            reportFacebookError(t);
        }
    }

    /**
     * 回调方法给facebook sdk
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setLoginResult(ThirdInfo info) {
        if (info == null) {
            return;
        }
        LoginService.getInstance().thirdLogin(info);
    }

}
