/*
 * Walks the PAN card flow through its screens. openTip drives PanCardImpl from a host activity and
 * waits until the status screen accepts clicks. fillForm continues to the upload form and fills in
 * the number, names, state, birth date and photo. status asks the server for the review state
 * directly. Every test binds the same phone, the @After hook unbinds it, and each test depends on
 * the one before: a_ is refused both as a guest and with a bad number, b_ submits, and c_ sees the
 * acceptance. Each test checks the server's status string as well as the screens.
 */
package com.obsanor.pancard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.login.ui.login.LoginActivity;
import com.obsanor.pancard.crop.CropImage;
import com.obsanor.pancard.network.PanCardStatusRequest;
import com.obsanor.pancard.network.PanCardStatusResponse;
import com.telteto.obsanor.app.TestApp;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The PAN card (KYC) upload and its review status. The stand-in keeps one application per account
 * and the device's account is the same in every test, so the tests run in name order: the
 * refusals, the upload, then its status.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PanCardJobsTest {
    /**
     * The same number is bound in every test, so all three work on one account and one
     * application.
     */
    private static final String PHONE = "9876543210";

    @After
    public void guestAgain() {
        // Binding null removes the phone, so the next test starts from the guest state.
        TestApp.bindPhone(null);
    }

    /** Opens the status screen as the withdraw screen does, once its answer is in. */
    private static PanCardTipActivity openTip(GameCenterUser user) {
        Activity host = TestApp.host();
        new PanCardImpl(host, false).openPanCardUploadUi(user.getPhone(), user.getUid());
        PanCardTipActivity tip = TestApp.open(PanCardTipActivity.class);
        // isCanClick is awaited because the screen's button cannot be used until the status answer
        // has arrived.
        TestApp.await(() -> tip.isCanClick);
        return tip;
    }

    private static String status(GameCenterUser user) {
        // A one-element array lets the anonymous listener hand back its result. null means no
        // answer yet, and a failure is stored as "failed" so the wait below always ends.
        String[] state = new String[1];
        PanCardStatusRequest.newRequest(false, "YOUR_APP_ID", user.getUid(), user.getToken(),
                new BaseRequestWrapper.ResponseListener<PanCardStatusResponse>() {
                    @Override
                    public void onResponseFailure(Exception e, Object tag) {
                        state[0] = "failed";
                    }

                    @Override
                    public void onResponseSuccess(PanCardStatusResponse response, Object tag, boolean isCache) {
                        state[0] = response.getData();
                    }
                }).sendRequest();
        TestApp.await(() -> state[0] != null);
        return state[0];
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** The upload form reached from the status screen, filled in as a user does. */
    private static PanCardUploadActivity fillForm(GameCenterUser user, String cardId) throws IOException {
        PanCardTipActivity tip = openTip(user);
        tip.findViewById(R.id.btn_go_to_upload).performClick();
        PanCardUploadActivity form = TestApp.open(PanCardUploadActivity.class);
        type(form, R.id.pan_card_ed_id, cardId);
        type(form, R.id.pan_card_ed_first_name, "Ravi");
        type(form, R.id.pan_card_ed_last_name, "Kumar");

        // The state picker is opened, its first row chosen and confirmed. The OK button
        // disappearing shows the picker has closed.
        form.findViewById(R.id.pan_card_rv_select_state).performClick();
        RecyclerView states = form.findViewById(R.id.pan_card_state_recycler);
        TestApp.await(() -> states.getChildCount() > 0);
        states.getChildAt(0).performClick();
        form.findViewById(R.id.pan_card_state_ok_btn).performClick();
        TestApp.await(() -> form.findViewById(R.id.pan_card_state_ok_btn) == null);

        // The birth-date picker uses the same OK button id and is confirmed with whatever it
        // preselects.
        form.findViewById(R.id.pan_card_rv_birth).performClick();
        form.findViewById(R.id.pan_card_state_ok_btn).performClick();
        TestApp.await(() -> form.findViewById(R.id.pan_card_state_ok_btn) == null);

        // the photo, as the crop screen hands it back after the gallery
        form.findViewById(R.id.pan_card_lv_pic).performClick();
        File photo = new File(form.getCacheDir(), "pan.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The crop result is handed straight to onActivityResult, with the file URI under the
        // extra "crop_result_uri", just as the crop screen would return it.
        form.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("crop_result_uri", Uri.fromFile(photo)));
        // The form shows the chosen file's path in pan_card_tv_pic, which marks the photo as
        // accepted.
        TestApp.await(() -> photo.getPath().equals(((TextView) form.findViewById(R.id.pan_card_tv_pic)).getText().toString()));
        return form;
    }

    @Test
    public void b_phoneUserUploadsThePanCardForReview() throws IOException {
        GameCenterUser user = TestApp.bindPhone(PHONE);
        PanCardUploadActivity form = fillForm(user, "ABCDE1234F");
        // Picking the first row of the state list is expected to yield this state name.
        assertEquals("Andaman and Nicobar Islands", ((TextView) form.findViewById(R.id.pan_card_tv_select_state)).getText().toString());
        form.findViewById(R.id.pan_card_submit).performClick();
        TestApp.await(() -> form.findViewById(R.id.pan_card_suc_btn) != null);
        // After a successful submit the server reports the application as under review.
        assertEquals("auditing", status(user));
    }

    @Test
    public void c_onceReviewedTheStatusScreenTellsTheAcceptanceAndOnlyCloses() {
        GameCenterUser user = TestApp.bindPhone(PHONE);
        // the upload's check saw it under review; the review is done by the next one
        PanCardTipActivity tip = openTip(user);
        // This relies on b_'s upload. Once it is reviewed, the same button carries the verified
        // text, and clicking it only finishes the screen.
        assertEquals("Your PAN card is verified. OK", ((TextView) tip.findViewById(R.id.btn_go_to_upload)).getText().toString());
        tip.findViewById(R.id.btn_go_to_upload).performClick();
        assertTrue(tip.isFinishing());
        // No started activity means the click did not open the upload form.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the withdraw screen's own check
        assertEquals("accepted", status(user));
    }

    @Test
    public void a_badNumberOrNoPhoneStopsTheUpload() throws IOException {
        GameCenterUser guest = TestApp.user();
        Activity host = TestApp.host();
        new PanCardImpl(host, false).openPanCardUploadUi("", guest.getUid());
        // With an empty phone, the upload is refused and the user is sent to the login screen
        // instead.
        assertEquals(LoginActivity.class.getName(), TestApp.next().getComponent().getClassName());

        GameCenterUser user = TestApp.bindPhone(PHONE);
        // This number differs from the one b_ submits, and the form shows its error label for it.
        PanCardUploadActivity form = fillForm(user, "ABCD12345F");
        assertEquals(View.VISIBLE, form.findViewById(R.id.pan_card_id_err).getVisibility());
        form.findViewById(R.id.pan_card_submit).performClick();
        assertNull(form.getSupportFragmentManager().findFragmentById(R.id.pan_card_menu_frame));
        // Since nothing was submitted, the server has no application for the account yet.
        assertEquals("not_found", status(user));
    }
}
