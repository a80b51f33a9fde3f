/*
 * Enters a phone on the reset screen and clicks reset through askOtpFor, then checks each outcome.
 * The seeded phone swaps to the OTP layout, and the code read back from the outbox opens
 * ResetPasswordActivity with the phone. An unknown phone shows the valid_phone message and no OTP
 * layout. A wrong code shows the OTP warning and starts nothing.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mukesh.OtpView;

import org.junit.Test;

public class ResetActivityTest extends AppTestCase {

    private ResetActivity askOtpFor(String phone) throws Exception {
        ResetActivity reset = launch(ResetActivity.class);
        ((EditText) reset.findViewById(R.id.verifyPhone)).setText(phone);
        // The outbox size is read before the click, so the wait below passes only once a new
        // message has been added, not on an older one.
        int sent = backend.outbox().size();
        reset.findViewById(R.id.btn_reset).performClick();
        // Only the seeded phone waits here for the OTP layout and a new message; for other phones
        // the test waits for its own expected view.
        if (phone.equals(SEED_PHONE)) {
            waitVisible(reset.findViewById(R.id.verification_layout));
            waitFor(() -> backend.outbox().size() > sent);
        }
        return reset;
    }

    @Test
    public void registeredPhoneGetsAnOtpAndTheRightOneOpensSetPassword() throws Exception {
        ResetActivity reset = askOtpFor(SEED_PHONE);
        assertEquals(View.GONE, reset.findViewById(R.id.phone_layout).getVisibility());
        // The user check for the seeded phone must not be among the routes listed by
        // backend.plainRoutes().
        assertFalse(backend.plainRoutes().contains("GET /app_api/check/user/" + SEED_PHONE));

        ((OtpView) reset.findViewById(R.id.otp_view)).setText(otpSentTo(SEED_PHONE));
        Intent password = waitStarted(reset, ResetPasswordActivity.class);
        assertEquals(SEED_PHONE, password.getStringExtra("userPhone"));
    }

    @Test
    public void unregisteredPhoneIsTold() throws Exception {
        ResetActivity reset = askOtpFor(newPhone());
        waitVisible(reset.findViewById(R.id.valid_phone));
        assertEquals(View.GONE, reset.findViewById(R.id.verification_layout).getVisibility());
    }

    @Test
    public void wrongOtpShowsTheWarning() throws Exception {
        ResetActivity reset = askOtpFor(SEED_PHONE);
        String otp = otpSentTo(SEED_PHONE);
        ((OtpView) reset.findViewById(R.id.otp_view)).setText(otp.equals("1111") ? "2222" : "1111");
        // The warning is asserted directly rather than polled, so the looper is drained first.
        idle();
        assertEquals(View.VISIBLE, reset.findViewById(R.id.warning_otp).getVisibility());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
