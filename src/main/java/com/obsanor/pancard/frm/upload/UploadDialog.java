/*
 * Builds the dialog shown during upload from the dialog_pan_card_uploading layout, with an alpha
 * animation, and makes it not cancelable so it stays open until it is closed from code.
 */
package com.obsanor.pancard.frm.upload;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.obsanor.base.widget.BaseDialog;
import com.obsanor.pancard.R;

public class UploadDialog extends BaseDialog {
    public UploadDialog(@NonNull Context context) {
        super(context);
    }

    public UploadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    
    @Override
    public int getAnimationStyle(){
        return R.style.AlphaAnimation;
    }

    @Override
    public View createContentView() {
        return mDialog.getLayoutInflater().inflate(R.layout.dialog_pan_card_uploading, null);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        // Runs after the base configuration, so back presses and outside taps cannot dismiss the
        // dialog.
        mDialog.setCancelable(false);
    }
}
