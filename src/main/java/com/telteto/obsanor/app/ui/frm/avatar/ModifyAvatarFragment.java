/*
 * Shows a picker with camera, gallery and cancel rows. A camera or gallery tap checks storage
 * permissions, plus camera permission when needed, then asks the presenter to open the chooser for
 * that type. A picked `Uri` comes back through `onGetPic` and is sent to a square crop. The final
 * path comes through `setPicResult`, goes to the registered listener, and the fragment then closes
 * by a back press. Activity results are forwarded to the presenter, which handles both chooser and
 * crop results.
 */
package com.telteto.obsanor.app.ui.frm.avatar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.telteto.obsanor.app.R;
import com.obsanor.base.permission.AbstractEasyPermissionCallback;
import com.obsanor.base.permission.EasyPermissionCallBacks;
import com.obsanor.base.ui.BaseFragment;
import com.obsanor.pancard.crop.CropImage;
import com.obsanor.pancard.crop.CropImageView;
import com.obsanor.report.SettingReport;

import pub.devrel.easypermissions.EasyPermissions;

public class ModifyAvatarFragment extends BaseFragment implements View.OnClickListener, ModifyAvatarContract.View {

    public RelativeLayout mLvCamera, mLvGallery;
    public TextView mBtnCancel;
    public RelativeLayout mRootRv;
    public Activity mActivity;
    public OnPicSelectResultListener mResultListener;

    public ModifyAvatarContract.Presenter mPresenter;
    public AbstractEasyPermissionCallback mPermissionCb;
    /**
     * Type waiting on a permission request. The granted callback reads it when the grant arrives.
     */
    private int mPermissionType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_modify_avatar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        mActivity = activity;
        // The new presenter is not stored here. `mPresenter` is only set through `setPresenter`,
        // and until then `toChoicePic` and result forwarding are skipped. On a later activity
        // creation, the existing presenter is rebound to the new activity instead.
        if (mPresenter == null) {
            new ModifyAvatarPresenter(activity, this);
        } else {
            mPresenter.initView(activity, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser and crop results reach the presenter only through this forwarding.
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView(@NonNull android.view.View view) {
        mLvCamera = view.findViewById(R.id.modify_avatar_from_camera_rv);
        mLvGallery = view.findViewById(R.id.modify_avatar_from_gallery_rv);
        mBtnCancel = view.findViewById(R.id.modify_avatar_cancel);
        mRootRv = view.findViewById(R.id.modify_avatar_root_rl);
    }

    private void setListener() {
        mLvCamera.setOnClickListener(this);
        mLvGallery.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mRootRv.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        // Type 1 means camera and 2 means gallery. The number travels through the presenter and
        // comes back in `setPicResult`.
        if (v.getId() == R.id.modify_avatar_from_camera_rv) {
            checkPermission(1);
            SettingReport.avatarUploadClick("camera");
        } else if (v.getId() == R.id.modify_avatar_from_gallery_rv) {
            checkPermission(2);
            SettingReport.avatarUploadClick("gallery");
        } else if (v.getId() == R.id.modify_avatar_cancel || v.getId() == R.id.modify_avatar_root_rl) {
            hideFrm();
        }
    }

    private void hideFrm() {
        // After `onDestroy` clears `mActivity`, closing becomes a no-op.
        if (mActivity == null) {
            return;
        }
        mActivity.onBackPressed();
    }

    private void checkPermission(final int type) {
        // Storage permissions are always requested. Camera is added only for type 1 when
        // `CropImage` says explicit camera permission is required.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        // type 1 is the camera source
        if (type == 1 && CropImage.isExplicitCameraPermissionRequired(mActivity)) {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
        }
        if (EasyPermissions.hasPermissions(mActivity, perms)) {
            toChoicePic(type);
        } else {
            mPermissionType = type;
            // The callback is built once and reused. Its grant lambda reads `mPermissionType` when
            // it runs, so it uses the most recent tapped type. For example, a camera tap followed
            // by a gallery tap before granting opens the gallery. A denial shows the explain
            // dialog instead.
            if (mPermissionCb == null) {
                mPermissionCb = new AbstractEasyPermissionCallback(AbstractEasyPermissionCallback.GET_READ_PERMISSION, () -> toChoicePic(mPermissionType), () -> {
                    EasyPermissionCallBacks.getInstance().showExplainDialog(mActivity);
                });
            }
            // The callback is registered again before each request, whichever permissions are
            // missing.
            EasyPermissionCallBacks.getInstance().register(mPermissionCb);
            EasyPermissions.requestPermissions(mActivity, mActivity.getString(R.string.storage_permission_msg),
                    AbstractEasyPermissionCallback.GET_READ_PERMISSION, perms);
        }
    }

    private void toChoicePic(int type) {
        if (mPresenter != null) {
            mPresenter.toChoicePic(type, mActivity);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Drops the permission callback and activity so late callbacks find nothing to act on.
        mPermissionCb = null;
        mActivity = null;
        super.onDestroy();
    }

    /**
     * 裁剪图片
     */
    @Override
    public void onGetPic(Uri selectUri) {
        if (selectUri != null && mActivity != null) {
            // The crop is locked to a 2:2, that is square, ratio with guidelines shown. The output
            // size is requested at 512 by 513. The crop result returns to the activity under the
            // `CropImage` request code, which the presenter checks.
            CropImage.activity(selectUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(2, 2)
                    .setFixAspectRatio(true)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setScaleType(CropImageView.ScaleType.CENTER)
                    .setRequestedSize(512, 513)
                    .setAutoZoomEnabled(true)
                    .start(mActivity);
        }
    }

    @Override
    public void setPicResult(String path, int type) {
        if (mResultListener != null) {
            mResultListener.onResult(path, type);
        }
        // Closes the picker even when no result listener is set.
        hideFrm();
    }

    public void setResultListener(OnPicSelectResultListener listener) {
        mResultListener = listener;
    }

    @Override
    public ModifyAvatarContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(ModifyAvatarContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * Receives the final image path and the source type (1 camera, 2 gallery).
     */
    public interface OnPicSelectResultListener {
        void onResult(String path, int type);
    }

}
