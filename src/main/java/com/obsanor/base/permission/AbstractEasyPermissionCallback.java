/*
 * Provides a one-shot EasyPermissions callback bound to one request code. It runs the granted
 * action on success. When a permission is denied, it runs the denied action if the denial is
 * permanent, or shows a toast otherwise. In both cases it removes itself from the
 * EasyPermissionCallBacks registry afterward.
 */
package com.obsanor.base.permission;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.R;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.ToastUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AbstractEasyPermissionCallback implements EasyPermissions.PermissionCallbacks{
    public int mRequestCode;

    public static final int GET_READ_PERMISSION = 10015;
    public Runnable mGrantedRunnable;
    public Runnable mDeniedRunnable;

    /**
     * grantedFun must be non-null because onPermissionsGranted runs it without a null check.
     * denied may be null.
     */
    public AbstractEasyPermissionCallback(int requestCode,@NonNull Runnable grantedFun,@Nullable Runnable denied){
        mGrantedRunnable = grantedFun;
        mDeniedRunnable = denied;
        mRequestCode = requestCode;
    }


    @Override
    public void onPermissionsGranted(int requestCode,@NonNull List<String> perms) {
        // Callbacks for other requests can also be dispatched here, so any result with a different
        // code is ignored and the callback stays registered.
        if(requestCode != mRequestCode){
            return;
        }
        mGrantedRunnable.run();
        EasyPermissionCallBacks.getInstance().unRegister(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if(requestCode != mRequestCode){
            return;
        }
        // The permanently-denied check needs an Activity. If none is on top, neither the denied
        // action nor the toast runs, but the callback is still unregistered.
        Activity activity = ISPService.getService(ISPMainMgr.class).getTopActivity();
        if(activity != null){
            // 注意：如果用户在拒绝权限请求时选中了复选框，或者在权限请求失败后多次拒绝了权限，
            // 那么EasyPermissions.somePermissionPermanentlyDenied（）方法将返回true；
            if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
                if(mDeniedRunnable != null){
                    mDeniedRunnable.run();
                }
            } else {
                //使用Toast显示无权限原因
                ToastUtil.showToastLong(activity, R.string.download_permission_tip);
            }
        }
        EasyPermissionCallBacks.getInstance().unRegister(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
