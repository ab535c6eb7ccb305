/*
 * Keeps a process-wide list of EasyPermissions callbacks and helpers for the permission flow,
 * reached through getInstance. Each AbstractEasyPermissionCallback removes itself from the list
 * once its result arrives. showExplainDialog guards against repeat openings, and openAppSettings
 * sends the user to the app's system settings page.
 */
package com.obsanor.base.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 管理EasyPermissions相关的权限回调接口
 */
public class EasyPermissionCallBacks {
    /**
     * register skips callbacks that are already present, so each callback appears at most once.
     */
    public List<EasyPermissions.PermissionCallbacks> list = new ArrayList<>();

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily and only once.
     */
    public static class Holder  {
        public static EasyPermissionCallBacks mCallback = new EasyPermissionCallBacks();
    }

    public boolean isShowPerFrm = false;  //为了防止多次打开，用标记1000毫秒内，只能打开第一次

    public static EasyPermissionCallBacks getInstance() {
        return Holder.mCallback;
    }

    private String getPackageName(Activity activity) {
        return activity != null ? activity.getPackageName() : "";
    }

    public void clear() {
        list.clear();
    }

    /**
     * Returns a new array, so a caller can walk it while callbacks unregister themselves, which
     * would disturb a direct iteration over the list.
     */
    public Object[] getCallbacks() {
        return list.toArray();
    }

    public void register(EasyPermissions.PermissionCallbacks callback) {
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public void unRegister(EasyPermissions.PermissionCallbacks callback) {
        list.remove(callback);
    }

    /**
     * Any exception thrown while building or starting the settings Intent is caught and printed,
     * so a failure leaves the caller running.
     */
    public void openAppSettings(Activity activity) {

        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(activity), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If a second call arrives within 1000 ms of the first, it returns early and opens nothing.
     * The flag is cleared on the UI thread after the delay.
     */
    public void showExplainDialog(final Activity activity) {
        if (isShowPerFrm) {
            return;
        }
        isShowPerFrm = true;
        ISPService.getService(ISPMainMgr.class).openPermissionFrm();
        ThreadManager.runUIThreadDelay(() -> isShowPerFrm = false, 1000L);
    }

}
