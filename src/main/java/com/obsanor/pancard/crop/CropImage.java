package com.obsanor.pancard.crop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * Entry to the crop screen: CropImage.activity(uri)...start(activity) opens CropImageActivity for
 * request code 203; the result comes back as RESULT_OK (cropped file), 204 (error) or
 * RESULT_CANCELED, and getActivityResult reads it.
 */
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_FIX_ASPECT = "crop_fix_aspect";
    static final String EXTRA_REQ_WIDTH = "crop_req_width";
    static final String EXTRA_REQ_HEIGHT = "crop_req_height";
    static final String EXTRA_AUTO_ZOOM = "crop_auto_zoom";
    static final String EXTRA_RESULT_URI = "crop_result_uri";
    static final String EXTRA_RESULT_ERROR = "crop_result_error";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * A camera intent needs the CAMERA grant only when the app declares that permission in its
     * manifest (Android M on); then it must be asked for before the camera opens.
     */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return declaresPermission(context, Manifest.permission.CAMERA)
                && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean declaresPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (permission.equals(p)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * The crop screen's answer, or null when there is none (cancelled, no intent).
     */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        Exception error = (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR);
        if (uri == null && error == null) {
            return null;
        }
        return new CropImageView.CropResult(uri, error);
    }

    /**
     * Options of the crop screen, carried in the intent extras.
     */
    public static final class ActivityBuilder {
        private final Intent mIntent = new Intent();

        private ActivityBuilder(Uri source) {
            mIntent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mIntent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            mIntent.putExtra(EXTRA_ASPECT_X, aspectX);
            mIntent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            mIntent.putExtra(EXTRA_FIX_ASPECT, fix);
            return this;
        }

        /**
         * RECTANGLE is the only shape the crop screen draws, so there is nothing to pass on.
         */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        /**
         * CENTER (the picture centred, fitted to the screen) is the only scale type, so there is
         * nothing to pass on.
         */
        public ActivityBuilder setScaleType(CropImageView.ScaleType scaleType) {
            return this;
        }

        /**
         * The saved picture is scaled down to fit inside width x height (never up).
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            mIntent.putExtra(EXTRA_REQ_WIDTH, width);
            mIntent.putExtra(EXTRA_REQ_HEIGHT, height);
            return this;
        }

        /**
         * When on, the picture zooms after each touch so the crop window fills most of the screen (see
         * CropImageView).
         */
        public ActivityBuilder setAutoZoomEnabled(boolean enabled) {
            mIntent.putExtra(EXTRA_AUTO_ZOOM, enabled);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(mIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
