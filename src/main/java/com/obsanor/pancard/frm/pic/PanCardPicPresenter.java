/*
 * Drives the pan-card image flow for the view. It builds a picture chooser on first use, relays
 * chooser callbacks to the view, and turns a successful crop into a compressed file path. Each
 * activity result goes first to the chooser and then to the crop handler. The crop handler
 * resolves the cropped URI to a file, compresses it on a work thread and posts the path back on
 * the UI thread. onDestroy clears mActivity, so later steps check it and the view before using
 * them.
 */
package com.obsanor.pancard.frm.pic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obsanor.base.CompressLocalImg;
import com.obsanor.base.PicChoiceHelper;
import com.obsanor.base.ui.BasePresenter;
import com.obsanor.base.util.FileUtil;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ThreadManager;
import com.obsanor.pancard.crop.CropImage;
import com.obsanor.pancard.crop.CropImageView;

public class PanCardPicPresenter extends BasePresenter<PanCardPicContract.PanCardPicView> implements PanCardPicContract.PanCardPicPresenter {
    public static final String TAG = "PanCardPicPresenter";
    public PicChoiceHelper mPicChoiceHelper;
    public Activity mActivity;

    public PanCardPicPresenter(Activity activity, PanCardPicContract.PanCardPicView view) {
        super(view);
        mActivity = activity;
    }

    /**
     * A finished pick goes straight to the view as a final path; a picked URI goes to the view for
     * cropping.
     */
    public PicChoiceHelper.PicChoiceListener picChoiceListener = new PicChoiceHelper.PicChoiceListener() {
        @Override
        public void complete(String path, int type) {
            if (mView != null) {
                mView.setPicResult(path);
            }
        }

        @Override
        public void onGetPic(Uri uri) {
            if (mView != null) {
                mView.onGetPic(uri);
            }
        }

    };

    @Override
    public void toChoicePic(int type, Activity activity) {
        // The helper is created once and then reused. If there is no helper yet and the activity
        // is null, the request is dropped.
        if (mPicChoiceHelper == null) {
            if (activity == null) return;
            mPicChoiceHelper = new PicChoiceHelper(activity);
            mPicChoiceHelper.setChoiceListener(picChoiceListener);
        }
        mPicChoiceHelper.show(type, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPicChoiceHelper != null) {
            mPicChoiceHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Runs for every result; the handler acts only on the crop request code.
        handleCropResult(requestCode, resultCode, data);
    }

    /**
     * Processing cutting results
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param result result
     */
    private void handleCropResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult response = CropImage.getActivityResult(result);
            // A result without crop data is ignored, whatever the result code.
            if (response == null) return;
            if (resultCode == Activity.RESULT_OK) {
                if (mView == null) return;
                if (mActivity == null) {
                    // Falls back to the view's activity when onDestroy has already cleared the
                    // reference.
                    mActivity = ((PanCardPicFragment)mView).getActivity();
                }
                String filePath = FileUtil.fetchFileRealPath(mActivity, response.getUri());
                ThreadManager.runWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again on the work thread, because onDestroy may have
                        // cleared it while the task was waiting.
                        final Activity activity = mActivity;
                        if (filePath != null && activity != null) {
                            final String compressedPath = CompressLocalImg.compress(filePath, activity);
                            ThreadManager.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Set result.
                                    if (mView != null && !TextUtils.isEmpty(compressedPath)) {
                                        mView.setPicResult(compressedPath);
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The error is only logged, so the view stays open and the user can try again.
                Exception error = response.getError();
                LogUtil.e(TAG, "Cropping failed: " + error);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the activity reference is released; the chooser helper and its listener remain.
        mActivity = null;
    }

}
