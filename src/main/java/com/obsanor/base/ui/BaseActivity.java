/*
 * Base activity that sets its theme before creation and registers with the default EventBus only
 * when the runtime class carries @BindEventBus, unregistering in onDestroy. Activity results go to
 * the ISPMainMgr service, and permission results go to EasyPermissions with the callbacks held by
 * the shared EasyPermissionCallBacks registry. The IronSource SDK is told about pause and resume.
 * Fragment helpers replace or remove fragments with commits that tolerate state loss;
 * replaceFragmentNow also flushes the pending transaction. Subclasses that override onCreate or
 * onDestroy must call super so that registering and unregistering stay paired.
 */
package com.obsanor.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnobex.feature.base.publish.ISPService;
import com.ironsource.mediationsdk.IronSource;
import com.obsanor.base.BugReport;
import com.obsanor.base.R;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.permission.EasyPermissionCallBacks;
import com.obsanor.base.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private void bindEventBus() {
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The commit is asynchronous, and because state loss is allowed it also succeeds after
     * onSaveInstanceState, though such a change may not survive a restore. Any exception is logged
     * and reported as false.
     */
    private boolean replaceFragment(Fragment fragment, int containerViewId) {
        try {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            trans.replace(containerViewId, fragment);
            trans.commitAllowingStateLoss();
            return true;
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
        return false;
    }

    /**
     * This uses the same annotation check as bindEventBus, so it unregisters only what was
     * registered.
     */
    private void unbindEventBus() {
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is handed with this activity to the main
        // manager service.
        ISPMainMgr service = ISPService.getService(ISPMainMgr.class);
        service.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and decor are built with it;
        // subclasses override setActTheme to choose another style.
        setActTheme();
        super.onCreate(savedInstanceState);
        bindEventBus();
    }

    @Override
    public void onDestroy() {
        unbindEventBus();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        //moblie ad
        IronSource.onPause(this);
    }

    /**
     * These stay empty because onRequestPermissionsResult passes the registry's callbacks to
     * EasyPermissions, not this activity; they act only if a subclass overrides them.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults
                , EasyPermissionCallBacks.getInstance().getCallbacks());
    }

    @Override
    public void onResume() {
        // Failures from super.onResume or the ad SDK are reported instead of crashing the
        // activity.
        try {
            super.onResume();
            //mobile ad
            IronSource.onResume(this);
        } catch (Exception e) {
            BugReport.report(e);
        }
    }

    /**
     * A null fragment is ignored. Removal is committed asynchronously and allows state loss.
     */
    public void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        try {
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.remove(fragment).commitAllowingStateLoss();
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
    }

    /**
     * Flushing pending transactions makes the replacement take effect before this returns, so the
     * new fragment is attached when the caller continues. It returns false if the replace step
     * failed or threw.
     */
    public boolean replaceFragmentNow(Fragment fragment, int containerViewId) {
        try {
            if (replaceFragment(fragment, containerViewId)) {
                FragmentManager fm = this.getSupportFragmentManager();
                fm.executePendingTransactions();
                return true;
            }
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
        return false;
    }

    public void setActTheme() {//配置Activity的风格
        setTheme(R.style.AppPluginTheme);
    }

    /**
     * Inflation errors are reported and swallowed, which leaves the activity without its content
     * view.
     */
    @Override
    public void setContentView(int layoutResID) {
        try {
            super.setContentView(layoutResID);
        } catch (Exception e) {
            BugReport.report(e);
        }
    }

    /**
     * This must run before setContentView, because requestWindowFeature throws once content has
     * been added.
     */
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
