/*
 * The crop screen opened through CropImage.ActivityBuilder.start. onCreate copies the intent's
 * options onto the CropImageView and decodes the source picture into it. Done cuts the rectangle,
 * scales it to the requested size, writes it as a JPEG and returns the file's Uri with RESULT_OK.
 * Cancel returns RESULT_CANCELED, and any failure in decoding or saving ends the screen through
 * finishWithError with code 204 and the exception, which CropImage.getActivityResult unpacks.
 */
package com.obsanor.pancard.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obsanor.base.util.FileUtil;
import com.obsanor.pancard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by CropImage.ActivityBuilder.start: shows the picture with a crop
 * rectangle; "Crop" saves the cut as a JPEG file in the image cache and returns its file Uri.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    /** Pictures are decoded at most this many pixels on their long side. */
    private static final int MAX_DECODE_SIZE = 2048;

    private CropImageView mCropImageView;
    private int mReqWidth, mReqHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        mCropImageView = findViewById(R.id.crop_image_view);
        findViewById(R.id.crop_image_cancel).setOnClickListener(this);
        findViewById(R.id.crop_image_done).setOnClickListener(this);

        Intent intent = getIntent();
        // 0 means no size was requested; crop() scales only when both values are positive.
        mReqWidth = intent.getIntExtra(CropImage.EXTRA_REQ_WIDTH, 0);
        mReqHeight = intent.getIntExtra(CropImage.EXTRA_REQ_HEIGHT, 0);
        mCropImageView.setGuidelines((CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        // Missing aspect extras fall back to 1:1, and the view ignores non-positive values.
        mCropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        mCropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false));
        mCropImageView.setAutoZoomEnabled(intent.getBooleanExtra(CropImage.EXTRA_AUTO_ZOOM, false));
        try {
            // The bitmap is set after the options, so the resetCrop inside setImageBitmap builds
            // the first rectangle with the final ratio and fix setting.
            mCropImageView.setImageBitmap(decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE)));
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_image_done) {
            crop();
        } else if (v.getId() == R.id.crop_image_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated. It uses up the
        // stream, which is why the second decode opens the Uri again.
        opts.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        int sample = 1;
        // The sample halves the picture until its long side fits MAX_DECODE_SIZE. For a 4000x3000
        // picture, sample 2 gives 2000, which is at most 2048, so it decodes to about 2000x1500.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        // decodeStream returns null for data it cannot read; the IOException sends that case to
        // finishWithError in onCreate.
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        return bitmap;
    }

    private void crop() {
        try {
            Bitmap cropped = mCropImageView.getCroppedImage();
            if (cropped == null) {
                throw new IOException("no picture to crop");
            }
            // Scaled down (never up) to fit inside the requested size, keeping its ratio.
            if (mReqWidth > 0 && mReqHeight > 0
                    && (cropped.getWidth() > mReqWidth || cropped.getHeight() > mReqHeight)) {
                // For a 1600x1000 cut and a requested 800x800, scale = min(0.5, 0.8) = 0.5, giving
                // 800x500. Math.max(1, …) keeps a side from rounding to zero.
                float scale = Math.min((float) mReqWidth / cropped.getWidth(), (float) mReqHeight / cropped.getHeight());
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
            }
            // The cut is written at JPEG quality 90 to the cache file FileUtil supplies; the
            // result carries a file Uri to it, not the bitmap.
            File file = FileUtil.getCacheImageFile(this);
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent data = new Intent();
            data.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    /**
     * Result code 204 with the exception as a serializable extra; CropImage.getActivityResult
     * returns it as the CropResult error.
     */
    private void finishWithError(Exception e) {
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
