/*
 * Shows a choice page for taking or picking a pan-card photo and acts as the view half of the
 * image presenter. A camera or gallery click first checks storage permissions, plus the camera
 * permission when the crop library needs it explicitly, and then asks the presenter to open the
 * chooser. Activity results are forwarded to the presenter. The presenter either hands back a URI,
 * which this fragment sends to the cropper, or a final path, which goes to the result listener
 * before the page closes.
 */
package com.obsanor.pancard.frm.pic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsanor.base.permission.AbstractEasyPermissionCallback;
import com.obsanor.base.permission.EasyPermissionCallBacks;
import com.obsanor.base.ui.BaseFragment;
import com.obsanor.pancard.R;
import com.obsanor.pancard.crop.CropImage;
import com.obsanor.pancard.crop.CropImageView;

import pub.devrel.easypermissions.EasyPermissions;

/** Pan-card image choice page */
public class PanCardPicFragment extends BaseFragment implements View.OnClickListener, PanCardPicContract.PanCardPicView {

    public LinearLayout mLvCamera, mLvGallery;
    public TextView mBtnCancel;
    public Activity mActivity;

    public OnPicSelectResultListener mResultListener;
    public PanCardPicContract.PanCardPicPresenter mPresenter;
    public AbstractEasyPermissionCallback mPermissionCb;
    /**
     * Type of the latest request that is waiting for a permission grant; the shared callback reads
     * it when the grant arrives.
     */
    private int mPendingType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pan_card_pic_select_fragment, container, false);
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

        // Captured once the fragment is attached. Clicks, cropping and closing all use this
        // activity, and the presenter receives it too, so nothing can be chosen before this point.
        mActivity = getActivity();
        if (mPresenter == null) {
            // The presenter attaches itself to this view
            new PanCardPicPresenter(mActivity, this);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            // Lets the presenter drop its activity reference. Clearing the callback means a later
            // request builds a fresh one.
            mPresenter.onDestroy();
        }
        mPermissionCb = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both chooser results and crop results arrive here; the presenter sorts them by request
        // code.
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView(@NonNull View rootView) {
        mLvCamera = rootView.findViewById(R.id.pan_card_pic_camera);
        mLvGallery = rootView.findViewById(R.id.pan_card_pic_gallery);
        mBtnCancel = rootView.findViewById(R.id.pan_card_pic_cancel);
    }

    private void setListener() {
        mLvCamera.setOnClickListener(this);
        mLvGallery.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    public void setResultListener(OnPicSelectResultListener resultListener) {
        this.mResultListener = resultListener;
    }

    @Override
    public void onClick(View v) {
        // The camera passes type 1 and the gallery passes type 2; the presenter's chooser receives
        // that same number.
        if (v.getId() == R.id.pan_card_pic_camera) {
            checkPermission(1);
        } else if (v.getId() == R.id.pan_card_pic_gallery) {
            checkPermission(2);
        } else if (v.getId() == R.id.pan_card_pic_cancel) {
            hideFrm();
        }
    }

    /** Check if have read and write permissions */
    private void checkPermission(int type) {
        // Default set, used for the gallery and for the camera when no explicit camera grant is
        // required.
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (type == 1
                && CropImage.isExplicitCameraPermissionRequired(mActivity)) {
            permissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
        }
        if (EasyPermissions.hasPermissions(mActivity, permissions)) {
            toChoicePic(type);
        } else {
            // The callback is reused while it exists, so it reads the type of the latest request.
            mPendingType = type;
            // The callback is built once and registered again on each request, so repeated clicks
            // do not create new callbacks.
            if (mPermissionCb == null) {
                mPermissionCb = new AbstractEasyPermissionCallback(
                        AbstractEasyPermissionCallback.GET_READ_PERMISSION,
                        () -> toChoicePic(mPendingType),
                        () -> EasyPermissionCallBacks.getInstance().showExplainDialog(mActivity));
            }
            EasyPermissionCallBacks.getInstance().register(mPermissionCb);
            // Uses the same request code the callback was built with.
            EasyPermissions.requestPermissions(
                    mActivity,
                    mActivity.getString(R.string.storage_permission_msg),
                    AbstractEasyPermissionCallback.GET_READ_PERMISSION,
                    permissions);
        }
    }

    private void toChoicePic(int type) {
        if (mPresenter != null) {
            mPresenter.toChoicePic(type, mActivity);
        }
    }

    public interface OnPicSelectResultListener {
        void onResult(String path);
    }

    private void hideFrm() {
        // Closes by acting as Back, so the host decides how the page leaves. Does nothing before
        // the activity is known.
        if (mActivity == null) return;
        mActivity.onBackPressed();
    }

    @Override
    public PanCardPicContract.PanCardPicPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(PanCardPicContract.PanCardPicPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setPicResult(String path) {
        // The listener runs before the page closes, so the caller gets the path while this
        // fragment is still attached.
        if (mResultListener != null) {
            mResultListener.onResult(path);
        }
        hideFrm();
    }

    @Override
    public void onGetPic(Uri uri) {
        // A null URI or a missing activity means there is nothing to crop.
        if (uri == null || mActivity == null) return;

        // Crops to a fixed 3:2 rectangle and requests a 512 × 341 output, since 512 / 1.5 ≈ 341.
        // The crop is started from the activity, and its result comes back under CropImage's
        // request code, which the presenter checks for.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(3, 2)
                .setFixAspectRatio(true)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setScaleType(CropImageView.ScaleType.CENTER)
                .setRequestedSize(512, 341)
                .setAutoZoomEnabled(true)
                .start(mActivity);
    }
}
