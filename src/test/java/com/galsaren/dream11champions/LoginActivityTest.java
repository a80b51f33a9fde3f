/*
 * Fills the login form and clicks the button through loginWith, then checks each outcome. The
 * seeded account reaches HomeActivity and finishes the login screen. It also leaves status, name,
 * phone and a Base64 token in the "LOGIN" shared preferences. A wrong password shows the warning
 * with the progress bar hidden and no status stored, and a malformed phone gets the field error
 * before anything loads. Both links start their own screens.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

public class LoginActivityTest extends AppTestCase {

    /**
     * Returns right after the click, so each caller waits for its own asynchronous result, or none
     * when validation refuses the input at once.
     */
    private LoginActivity loginWith(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void seededUserLandsOnHomeWithPrefsStored() throws Exception {
        LoginActivity login = loginWith(SEED_PHONE, SEED_PASSWORD);
        waitStarted(login, HomeActivity.class);
        // The login screen must close itself once home has been started.
        assertTrue(login.isFinishing());
        // The login call's route must not be among those listed by backend.plainRoutes().
        assertFalse(backend.plainRoutes().contains("POST /app_api/login"));

        SharedPreferences prefs = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("LoginStatus", false));
        assertEquals("Ravi Kumar", prefs.getString("UserName", null));
        assertEquals(SEED_PHONE, prefs.getString("UserPhone", null));
        // The token is stored Base64-encoded (flag 0 is Base64.DEFAULT); its decoded text must
        // begin with "1-", and the token itself is the assertion message, so a failure prints it.
        String token = new String(Base64.decode(prefs.getString("ReqToken", null), 0), "UTF-8");
        assertTrue(token, token.startsWith("1-"));
    }

    @Test
    public void wrongPasswordShowsTheWarningAndStays() throws Exception {
        LoginActivity login = loginWith(SEED_PHONE, "not-the-password");
        waitVisible(login.findViewById(R.id.warning_login));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_progBar).getVisibility());
        assertEquals(false, context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getBoolean("LoginStatus", false));
    }

    @Test
    public void invalidPhoneIsRefusedBeforeAnyRequest() {
        // "98765" has only five digits, so the phone check fails on the form itself; the error and
        // the still-hidden progress bar can be asserted without any wait.
        LoginActivity login = loginWith("98765", SEED_PASSWORD);
        assertEquals(login.getString(R.string.error_phone),
                ((EditText) login.findViewById(R.id.login_input_phone)).getError().toString());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_progBar).getVisibility());
    }

    @Test
    public void linksOpenRegistrationAndReset() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.link_signup).performClick();
        waitStarted(login, RegistrationActivity.class);
        login.findViewById(R.id.link_forgot).performClick();
        waitStarted(login, ResetActivity.class);
    }
}
