/*
 * Opens verification with a name and a new phone, as registration would, and checks that the OTP
 * layout is shown and the phone layout hidden. The code read back through otpSentTo opens
 * ResetPasswordActivity, and a login only succeeds after a password is set there, returning the
 * name. A wrong code warns and starts nothing. Resend stays disabled until thirty seconds pass,
 * then sends a second message carrying the same code.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mukesh.OtpView;

import org.junit.Test;

import java.time.Duration;

public class VerificationActivityTest extends AppTestCase {

    /**
     * Launching alone sends the OTP: every test reads otpSentTo(phone) without clicking anything
     * first.
     */
    private VerificationActivity verify(String phone) {
        Intent intent = new Intent(context, VerificationActivity.class);
        intent.putExtra("userName", "Asha Rao");
        intent.putExtra("userPhone", phone);
        return launch(VerificationActivity.class, intent);
    }

    @Test
    public void otpFromTheSmsCreatesTheAccountThenThePasswordIsSetAndWorks() throws Exception {
        String phone = newPhone();
        VerificationActivity verification = verify(phone);
        assertEquals(View.GONE, verification.findViewById(R.id.phone_layout).getVisibility());
        assertEquals(View.VISIBLE, verification.findViewById(R.id.verification_layout).getVisibility());

        ((OtpView) verification.findViewById(R.id.otp_view)).setText(otpSentTo(phone));
        Intent password = waitStarted(verification, ResetPasswordActivity.class);
        assertEquals(phone, password.getStringExtra("userPhone"));
        // Between verification and the password step, a login with an empty password must still
        // return null.
        assertNull("no password yet", backend.login(phone, ""));
        // The add-user route must not be among those listed by backend.plainRoutes().
        assertFalse(backend.plainRoutes().contains("POST /app_api/add/user"));

        // The intent from verification is launched as it is, so the phone extra reaches the
        // password screen exactly as the app sent it.
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, password);
        ((EditText) reset.findViewById(R.id.input_reset_password)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.input_confirm_reset_password)).setText("newpass1");
        reset.findViewById(R.id.btn_finish).performClick();
        // The password update is asynchronous, so the test polls the backend until the new
        // password logs in.
        waitFor(() -> backend.login(phone, "newpass1") != null);
        assertEquals("Asha Rao", backend.login(phone, "newpass1").getString("name"));
    }

    @Test
    public void wrongOtpWarnsAndCreatesNothing() throws Exception {
        String phone = newPhone();
        VerificationActivity verification = verify(phone);
        String otp = otpSentTo(phone);
        ((OtpView) verification.findViewById(R.id.otp_view)).setText(otp.equals("1111") ? "2222" : "1111");
        idle();
        assertEquals(View.VISIBLE, verification.findViewById(R.id.warning_otp).getVisibility());
        assertNull(shadowOf(verification).getNextStartedActivity());
    }

    @Test
    public void resendIsOfferedAfterThirtySecondsAndSendsTheSameOtp() throws Exception {
        String phone = newPhone();
        VerificationActivity verification = verify(phone);
        String otp = otpSentTo(phone);
        TextView resend = (TextView) verification.findViewById(R.id.resend_otp);
        assertFalse(resend.isEnabled());
        // Advancing 31 seconds rather than 30 puts the clock past the resend wait, whatever the
        // exact boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());

        resend.performClick();
        // A click disables resend again until its next wait ends.
        assertFalse(resend.isEnabled());
        // Counts outbox entries whose first element is this phone; two means the launch send plus
        // the resend.
        waitFor(() -> backend.outbox().stream().filter(sms -> phone.equals(sms[0])).count() == 2);
        // The code read after the resend must equal the one read before it, so the resend repeats
        // the first code.
        assertEquals(otp, otpSentTo(phone));
    }
}
