/*
 * Declares the app-level services that other modules fetch through ISPService.getService, covering
 * access to the current Activity, forwarding of activity results, string getters for sign-in and
 * ad-network identifiers, and UI actions such as opening the permission screen. No implementation
 * is shown here.
 */
package com.obsanor.base.appjoint;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

public interface ISPMainMgr {

    @Nullable Activity getActiveBaseActivity();

    @Nullable Activity getTopActivity();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    String getFbReleaseAppId();

    String getGoogleSignInReleaseClientId();

    String getUnityIdKey();

    String getVungleKey();

    String getIronSourceKey();

    String getMintegralKey();

    String getInMobiKey();

    @Nullable Activity getTopActiveActivity();

    void setFloatButtonVisible(boolean visible, boolean switchable);

    void openQuiz();

    void openGame();

    void openPermissionFrm();

    void reportRateUsSubmit(int option);
}
