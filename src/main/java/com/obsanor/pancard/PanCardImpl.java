/*
 * Keeps the host activity and a debug flag, opens the PAN card tip screen for the logged-in user,
 * and registers or clears the upload listener on the PayEventMgr singleton. destroy drops the
 * activity reference and unregisters that listener.
 */
package com.obsanor.pancard;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.PanCardUploadListener;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.LogUtil;
import com.obsanor.pancard.util.PayEventMgr;

public class PanCardImpl {
    public final static String TAG = "PanCardImpl";
    public Activity mActivity;
    public boolean isDebug;

    public PanCardImpl(Activity activity, boolean isDebug) {
        mActivity = activity;
        this.isDebug = isDebug;
    }

    public void destroy() {
        mActivity = null;
        PayEventMgr.getInstance().unregisterPanCardUploadListener();
    }

    public void openPanCardUploadUi(String phoneNumber, String userId) {
        ISPLoginMgr mgr = ISPService.getService(ISPLoginMgr.class);
        GameCenterUser user = mgr.getGameCenterUser();
        if (user == null) {
            return;
        }
        String token = user.getToken();
        String uid = user.getUid();
        String phone = user.getPhone();
        // Checks run in order: no logged-in user returns silently, an empty userId goes to login,
        // a user without a phone goes to phone binding, and a userId differing from the logged-in
        // uid stops with a log; only then is the tip screen launched with the user's token.
        if (TextUtils.isEmpty(userId)) {
            LogUtil.e(TAG, "open pan card upload ui. uid or phone is empty.");
            mgr.toLogin(mActivity, "pan_card_login");
            return;
        } else if (TextUtils.isEmpty(phone)) {
            mgr.toBindPhone(mActivity, "pan_card_btn");
            return;
        } else if (!userId.equals(uid)) {
            LogUtil.e(TAG, "open pan card upload ui. uid is not same.");
            return;
        }

        PanCardTipActivity.launch(mActivity, isDebug, phoneNumber, userId, token);
    }

    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    public void setPanCardUploadListener(PanCardUploadListener listener) {
        PayEventMgr.getInstance().registerPanCardUploadListener(listener);
    }
}
