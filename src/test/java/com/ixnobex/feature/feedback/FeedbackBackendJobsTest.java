/*
 * Drives the feedback flow end to end. FeedbackManager starts FeedbackActivity, and the test types
 * a description and contact. It picks an image through the Gallery provider and waits for the
 * image fragment to finish uploading it. It then submits and checks the record the test backend
 * stored in the user's history. Gallery and the test share the static screenshot file, which must
 * be written before the provider is queried.
 */
package com.ixnobex.feature.feedback;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;


import com.ixnobex.feature.feedback.activity.FeedbackActivity;
import com.ixnobex.feature.feedback.fragment.FeedbackFragment;
import com.ixnobex.feature.feedback.fragment.page.ImageInputFragment;
import com.ixnobex.feature.feedback.publish.FeedbackManager;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import backend.Users;

/** Sending feedback with a screenshot: the text, the contact and the uploaded picture reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackBackendJobsTest {
    /**
     * Assigned by the test before the picker result is delivered; Gallery reads it in query and
     * openFile, so it is null until then.
     */
    static File screenshot;

    /** The device's gallery: one picture, a file, as the image picker hands it back. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is offered, holding the file's absolute path; projection,
            // selection and order are ignored and every query returns this one row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{screenshot.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Serves readers that open the picked URI as a stream instead of a path; read-only
            // since nothing writes back.
            return ParcelFileDescriptor.open(screenshot, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The gallery is read-only here: insert, delete and update change nothing and report no
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void feedbackWithAScreenshotReachesTheBackend() throws IOException {
        // The account is fetched first so the later await can watch its history list, which the
        // backend fills when feedback arrives.
        Users.User user = TestApp.backend().users.byUid(TestApp.user().getUid());
        screenshot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // These bytes only give the file a known nonzero length, which the final assertion
            // compares with the uploaded size.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0, 1, 2, 3, 4});
        }
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        // The storage permission is granted up front so picking an image does not stop at a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackManager.INSTANCE.openFeedback(me, "me", null);
        // openFeedback only starts an activity; the captured intent builds the real
        // FeedbackActivity with whatever extras it carries.
        Intent open = Shadows.shadowOf(me).getNextStartedActivity();
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) page.findViewById(R.id.etDes)).setText("The quiz froze after the third question");
        ((EditText) page.findViewById(R.id.etContactInfo)).setText("+91 98765 43210");

        // The add tile picks a screenshot from the gallery, which uploads it at once.
        LinearLayout images = page.findViewById(R.id.llImage);
        // The add tile is the last child of the image row, after any tiles for images already
        // chosen.
        images.getChildAt(images.getChildCount() - 1).performClick();
        Intent pick = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picker result as if the user had chosen the gallery item.
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
        // The image input is the first child fragment of FeedbackFragment; reaching it lets the
        // test poll its upload list.
        ImageInputFragment input = (ImageInputFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedbackFragment).map(f -> ((FeedbackFragment) f).getFragments().get(0))
                .findFirst().get();
        // Submitting before the upload finished could send no files, so the test waits until
        // buildUploadImageList returns an entry.
        TestApp.await(() -> !input.buildUploadImageList().isEmpty());

        page.findViewById(R.id.btnSubmit).performClick();
        // Waits until the backend has recorded an entry whose "field" is "feedback" at index 0 of
        // the history.
        TestApp.await(() -> !user.history.isEmpty() && "feedback".equals(user.history.get(0).get("field")));
        Map<String, Object> sent = user.history.get(0);
        assertEquals("The quiz froze after the third question", sent.get("msg"));
        assertEquals("+91 98765 43210", sent.get("contact"));
        List<?> files = (List<?>) sent.get("files");
        assertEquals(1, files.size());
        // The cast boxes the file length as an Integer, so assertEquals passes only if the map
        // holds the size as an Integer too.
        assertEquals((int) screenshot.length(), ((Map<?, ?>) files.get(0)).get("size"));
    }
}
