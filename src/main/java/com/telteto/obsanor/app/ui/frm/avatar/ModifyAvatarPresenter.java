/*
 * Drives avatar picking for the fragment. `toChoicePic` lazily creates one `PicChoiceHelper`,
 * remembers the type in `mType`, and shows the chooser. A picked `Uri` is handed to the view for
 * cropping, while a direct completion skips cropping. On a successful crop result, the real file
 * path is resolved and compressed on a worker thread, and the compressed path is posted back on
 * the UI thread with the stored `mType`.
 */
package com.telteto.obsanor.app.ui.frm.avatar;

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

public class ModifyAvatarPresenter extends BasePresenter<ModifyAvatarContract.View> implements ModifyAvatarContract.Presenter {

    public static final String TAG = "ModifyAvatarFragment";
    public Activity mActivity;

    public PicChoiceHelper mPicChoiceHelper;
    public int mType;

    public ModifyAvatarPresenter(Activity activity, ModifyAvatarContract.View view) {
        super(view);
        this.mActivity = activity;
    }

    @Override
    public void initView(Activity activity, ModifyAvatarContract.View view) {
        this.mActivity = activity;
        mView = view;
    }

    @Override
    public void toChoicePic(int type, Activity activity) {
        // The helper is created once on first use. With no helper and a null activity, the request
        // is dropped silently.
        if (mPicChoiceHelper == null) {
            if (activity == null) {
                return;
            }
            mPicChoiceHelper = new PicChoiceHelper(activity);
            mPicChoiceHelper.setChoiceListener(picChoiceListener);
        }
        // Stored so the crop result, which carries no type, can report which source the image came
        // from.
        mType = type;
        mPicChoiceHelper.show(type, true);
    }

    public PicChoiceHelper.PicChoiceListener picChoiceListener = new PicChoiceHelper.PicChoiceListener() {
        @Override
        public void onGetPic(Uri filePath) {
            if (mView != null) {
                mView.onGetPic(filePath);
            }
        }

        // A path delivered directly by the helper goes to the view uncropped and uncompressed.
        @Override
        public void complete(String filePath, int type) {
            if (mView != null) {
                mView.setPicResult(filePath, type);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the helper and the crop handling. The crop handling filters by
        // request code itself.
        if (mPicChoiceHelper != null) {
            mPicChoiceHelper.onActivityResult(requestCode, resultCode, data);
        }

        handleCropResult(requestCode, resultCode, data);
    }

    private void handleCropResult(int requestCode, int resultCode, Intent data) {
        // 203: crop request code, 204: crop error result code
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // A crop request code with no result in the intent is ignored, whatever the result
            // code.
            if (result == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                if (mView == null) {
                    return;
                }
                // If the activity was cleared, it is taken back from the view, which is assumed to
                // be a `ModifyAvatarFragment`.
                if (mActivity == null) {
                    mActivity = ((ModifyAvatarFragment) mView).getActivity();
                }
                final String filePath = FileUtil.fetchFileRealPath(mActivity, result.getUri());
                ThreadManager.runWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null real path delivers nothing. The activity is read again on the
                        // worker thread, so compression is skipped if `onDestroy` cleared it
                        // meanwhile.
                        if (filePath != null) {
                            final Activity activity = mActivity;
                            if (activity != null) {
                                final String compressedPath = CompressLocalImg.compress(filePath, activity);
                                ThreadManager.runUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mView != null) {
                                            // An empty compressed path delivers no result, so the
                                            // picker stays open.
                                            if (!TextUtils.isEmpty(compressedPath)) {
                                                mView.setPicResult(compressedPath, mType);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Result codes other than OK and the crop error, such as a cancel, are ignored.
                LogUtil.e(TAG, "Cropping failed: " + result.getError());
            }
        }
    }

    @Override
    public void onDestroy() {
        mActivity = null;
        super.onDestroy();
    }
}
