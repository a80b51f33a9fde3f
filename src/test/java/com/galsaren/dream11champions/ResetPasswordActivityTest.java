/*
 * Opens the set-password screen with a phone extra, fills both fields and clicks finish through
 * setPassword, then checks each result. For the seeded phone a "Password Updated" toast appears,
 * and LoginActivity starts only after the main looper advances two seconds. Five characters, or
 * fields that differ, show their own warnings without the progress bar. An unknown phone gets the
 * error toast, and the show-password switch toggles both the field's transformation and its own
 * label.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ResetPasswordActivityTest extends AppTestCase {

    /**
     * Clicks finish right away, so even the switch test passes through one submit with empty
     * fields before toggling.
     */
    private ResetPasswordActivity setPassword(String phone, String password, String confirm) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("userPhone", phone);
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, intent);
        ((EditText) reset.findViewById(R.id.input_reset_password)).setText(password);
        ((EditText) reset.findViewById(R.id.input_confirm_reset_password)).setText(confirm);
        reset.findViewById(R.id.btn_finish).performClick();
        return reset;
    }

    @Test
    public void updatedPasswordIsToldThenLoginOpensAfterTwoSeconds() throws Exception {
        // Setting the seeded password again leaves the seeded login valid after the update.
        ResetPasswordActivity reset = setPassword(SEED_PHONE, SEED_PASSWORD, SEED_PASSWORD);
        waitFor(() -> "Password Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.plainRoutes().contains("PUT /app_api/update/user"));
        // At the moment of the toast nothing has been started yet; the login screen waits on a
        // delay.
        assertNull(shadowOf(reset).getNextStartedActivity());
        // Advances Robolectric's main-looper clock by two seconds, which runs the delayed start of
        // the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitStarted(reset, LoginActivity.class);
    }

    @Test
    public void shortOrUnmatchedPasswordsAreRefused() {
        // "abcde" is five characters and is refused even though both fields match; "abcdef" below
        // passes the length check and fails only on the match.
        ResetPasswordActivity reset = setPassword(SEED_PHONE, "abcde", "abcde");
        TextView warning = (TextView) reset.findViewById(R.id.warning_password);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("Password must contains more then 5 character", warning.getText().toString());

        ((EditText) reset.findViewById(R.id.input_reset_password)).setText("abcdef");
        ((EditText) reset.findViewById(R.id.input_confirm_reset_password)).setText("abcdeg");
        reset.findViewById(R.id.btn_finish).performClick();
        assertEquals("Password & confirm password should be matched", warning.getText().toString());
        // The progress bar stays INVISIBLE after both refused clicks, so neither one got as far as
        // loading.
        assertEquals(View.INVISIBLE, reset.findViewById(R.id.pass_progBar).getVisibility());
    }

    @Test
    public void unknownPhoneGetsTheErrorToast() throws Exception {
        setPassword(newPhone(), "fresh123", "fresh123");
        waitFor(() -> context.getString(R.string.errorMessage).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchShowsAndHidesThePassword() {
        ResetPasswordActivity reset = setPassword(SEED_PHONE, "", "");
        EditText password = (EditText) reset.findViewById(R.id.input_reset_password);
        Switch show = (Switch) reset.findViewById(R.id.switch_show_password);
        show.performClick();
        // The first click clears the transformation (text shown) and sets the label to "Show"; the
        // second restores PasswordTransformationMethod and sets "Hide".
        assertNull(password.getTransformationMethod());
        assertEquals("Show", show.getText().toString());
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("Hide", show.getText().toString());
    }
}
