/*
 * Holds at most one PanCardUploadListener in an eagerly created static instance that all callers
 * share. Registering replaces any earlier listener, and clear and unregister both drop it. The
 * getter returns null until a listener is registered, so callers must check.
 */
package com.obsanor.pancard.util;

import com.obsanor.base.PanCardUploadListener;

public class PayEventMgr {

    public static PayEventMgr mPayEventMgr = new PayEventMgr();

    public PanCardUploadListener mPanCardUploadListener;

    public static PayEventMgr getInstance() {
        return mPayEventMgr;
    }

    public void clear() {
        mPanCardUploadListener = null;
    }

    public PanCardUploadListener getPanCardUploadListener() {
        return mPanCardUploadListener;
    }

    public void registerPanCardUploadListener(PanCardUploadListener panCardUploadListener) {
        mPanCardUploadListener = panCardUploadListener;
    }

    public void unregisterPanCardUploadListener() {
        mPanCardUploadListener = null;
    }
}
