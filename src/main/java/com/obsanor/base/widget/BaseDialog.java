/*
 * Base for dialogs that wraps a subclass's content view in a title-less Dialog centred on screen.
 * Each constructor creates the Dialog, asks createContentView for the layout, then runs
 * configureWindow with the overridable width, height and animation getters. show and dismiss act
 * only while checkContextValid passes.
 */
package com.obsanor.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ixnobex.library.base.utils.DisplayUtil;
import com.obsanor.base.BugReport;
import com.obsanor.base.R;
import com.obsanor.base.util.LogUtil;

public abstract class BaseDialog {

    public Context context;
    public Dialog dialog;
    // Subclasses use both names: mDialog is the same Dialog as dialog, and mContext (the
    // accessors below) reads and writes context.
    public Dialog mDialog;

    /**
     * createContentView and the configureWindow getters run inside this constructor, before any
     * subclass field initializer or constructor body. An exception from createContentView is
     * reported and logged, and the dialog is still configured, without content.
     */
    public BaseDialog(@NonNull Context context){
        this.context = context;
        dialog = mDialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.setContentView(createContentView());
        } catch (Exception e) {
            BugReport.report(e);
            LogUtil.e(e);
        }
        configureWindow();
    }

    /**
     * Same order as above, with the given theme applied to the Dialog.
     */
    public BaseDialog(@NonNull Context context, int themeResId){
        this.context = context;
        dialog = mDialog = new Dialog(context, themeResId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.setContentView(createContentView());
        } catch (Exception e) {
            BugReport.report(e);
            LogUtil.e(e);
        }
        configureWindow();
    }

    /**
     * Returns false when there is no context or the Activity is finishing or destroyed.
     */
    private boolean checkContextValid() {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            } else {
                return !((Activity) context).isDestroyed();
            }
        }
        return true;
    }

    public Context getMContext() { return context; }

    public void setMContext(Context mContext) { this.context = mContext; }

    public abstract View createContentView();

    public int getAnimationStyle(){
        return R.style.DialogAlphaAnimation;
    }

    public int getDialogWidth(){
        // 90% of the screen width for the dialog's context, truncated; e.g. 1080 px gives 972.
        return (int) (DisplayUtil.getScreenWidth(dialog.getContext()) * 0.9);
    }

    public int getDialogHeight(){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void dismiss(){
        // Same Activity check as show, so a dismiss after the Activity is finishing or destroyed
        // does nothing.
        if (checkContextValid()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void configureWindow(){
        // Back cancels the dialog; touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the content view's own drawing visible;
        // getWindow() has no null check here.
        window.setBackgroundDrawable(new ColorDrawable(dialog.getContext().getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(getAnimationStyle());
    }

    public void setNotFocusable(){
        try {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    public void show(){
        // Showing on a finishing or destroyed Activity is skipped, and an exception from show is
        // logged, not thrown.
        if (checkContextValid()) {
            if (dialog != null && !dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }

    }
}
