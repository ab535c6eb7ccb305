/*
 * Shows a modal loading dialog on a given activity, or on the top activity from ISPMainMgr, using
 * the CustomDialog style and the dialog_loading layout. Both showLoading methods first reject an
 * unusable activity through checkAct, then build the dialog and show it. show and dismiss catch
 * and log any exception, so callers can call them late, for example after the window is gone,
 * without a crash.
 */
package com.obsanor.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.R;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.LogUtil;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The sense is inverted: true means the activity cannot host a dialog because it is null,
     * finishing or destroyed.
     */
    public static boolean checkAct(Activity activity){
        if(activity == null || activity.isFinishing()){
            return true;
        }

        if(activity.isDestroyed()){
            return true;
        }

        return false;
    }

    public void clear(){
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Returns null when there is no usable top activity, so callers must null-check before they
     * call dismiss.
     */
    public static LoadingDialog showLoading(){
        Activity act = ISPService.getService(ISPMainMgr.class).getTopActivity();
        if(checkAct(act)){
            return null;
        }

        LoadingDialog loadingDialog = new LoadingDialog(act);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return loadingDialog;
    }
    public static LoadingDialog showLoading(Activity act){
        if(checkAct(act)){
            return null;
        }

        LoadingDialog loadingDialog = new LoadingDialog(act);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return loadingDialog;
    }
}
