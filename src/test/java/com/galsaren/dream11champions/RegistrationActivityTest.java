/*
 * Fills in name and phone and clicks sign-up through signUp, then checks each result. A free phone
 * reaches VerificationActivity with both values as extras, while the seeded phone shows the
 * taken-phone warning and starts nothing. An empty name with a nine-digit phone gets both field
 * errors and no progress bar. With the network off, a retry snackbar appears, and its click, once
 * back online, goes on to verification.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

public class RegistrationActivityTest extends AppTestCase {

    private RegistrationActivity signUp(String name, String phone) {
        RegistrationActivity registration = launch(RegistrationActivity.class);
        ((EditText) registration.findViewById(R.id.reg_input_name)).setText(name);
        ((EditText) registration.findViewById(R.id.reg_input_phone)).setText(phone);
        registration.findViewById(R.id.btn_signup).performClick();
        return registration;
    }

    @Test
    public void freePhoneGoesToVerificationWithNameAndPhone() throws Exception {
        // The test relies on the number from newPhone() being unregistered, which is what lets the
        // flow go on to verification.
        String phone = newPhone();
        Intent verification = waitStarted(signUp("Asha Rao", phone), VerificationActivity.class);
        assertEquals("Asha Rao", verification.getStringExtra("userName"));
        assertEquals(phone, verification.getStringExtra("userPhone"));
        // The user check for this phone must not be among the routes listed by
        // backend.plainRoutes().
        assertFalse(backend.plainRoutes().contains("GET /app_api/check/user/" + phone));
    }

    @Test
    public void takenPhoneShowsTheWarning() throws Exception {
        RegistrationActivity registration = signUp("Ravi Kumar", SEED_PHONE);
        waitVisible(registration.findViewById(R.id.warning_phone));
        // Null means nothing was started, so a taken phone keeps the user on this screen.
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void emptyNameAndShortPhoneAreRefusedWithoutARequest() {
        // "987654321" has nine digits, so both fields fail at once; the check marks every failing
        // field rather than stopping at the first.
        RegistrationActivity registration = signUp("", "987654321");
        EditText name = (EditText) registration.findViewById(R.id.reg_input_name);
        EditText phone = (EditText) registration.findViewById(R.id.reg_input_phone);
        assertEquals(registration.getString(R.string.error_name), name.getError().toString());
        assertEquals(registration.getString(R.string.error_phone), phone.getError().toString());
        assertEquals(View.INVISIBLE, registration.findViewById(R.id.reg_progBar).getVisibility());
    }

    @Test
    public void offlineOffersRetry() throws Exception {
        setOnline(false);
        RegistrationActivity registration = signUp("Asha Rao", newPhone());
        View retry = retrySnackbar(registration);
        // Going back online before the click lets the retried request succeed and open
        // verification.
        setOnline(true);
        retry.performClick();
        waitStarted(registration, VerificationActivity.class);
    }
}
