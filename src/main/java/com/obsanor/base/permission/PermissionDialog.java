/*
 * Shows a non-cancelable-by-outside-touch dialog with the download permission message. The OK
 * button closes the dialog and opens the app settings page for the current top Activity through
 * EasyPermissionCallBacks, and the other button only closes the dialog.
 */
package com.obsanor.base.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.R;
import com.obsanor.base.appjoint.ISPMainMgr;

public class PermissionDialog extends Dialog {

    public TextView mOk, mLater;

    public static Dialog newInstance(Context context) {
        return new PermissionDialog(context);
    }

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rationale);
        // Touching outside does not close the dialog, so it closes only through its two buttons or
        // the Back key.
        setCanceledOnTouchOutside(false);
        // initView must run before initListener because the listeners are attached to the fields
        // that initView looks up.
        initView();
        initListener();
    }

    private void initListener() {
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the top Activity is looked up. If no Activity is on
                // top, the click only dismisses the dialog.
                dismissFrm();
                //去设置
                Activity activity = ISPService.getService(ISPMainMgr.class).getTopActivity();
                if(activity == null){
                    return;
                }
                EasyPermissionCallBacks.getInstance().openAppSettings(activity);
            }
        });
        mLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFrm();
            }
        });
    }

    private void initView() {
        // These lookups work only after setContentView, because the ids come from the
        // dialog_rationale layout.
        mOk = findViewById(R.id.tv_ok);

        mLater = findViewById(R.id.tv_cancel);
        TextView textView = findViewById(R.id.tv_msg);
        textView.setText(R.string.download_permission_tip);
    }

    public static void dismissDialog(PermissionDialog dialog){
        dialog.dismissFrm();
    }
    private void dismissFrm(){
        this.dismiss();
    }
}
