/*
 * Reuses ResetActivity's OTP view, warning text, request queue, sendOTP, disableLayout and
 * disableResend to confirm a new user's phone. onCreate reads the name and phone from the intent
 * extras, makes a random four-digit OTP, sends it to that phone and calls disableResend. The OTP
 * listener compares the entered code with mOTP and, on a match, calls addUser. addUser posts the
 * name and phone and, on any successful response, opens ResetPasswordActivity with the phone and
 * finishes.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mukesh.OtpListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Confirms a new user's phone with the OTP half of ResetActivity: the OTP goes by SMS to the phone
 * given on the registration screen; the right OTP creates the account, then the user sets a
 * password.
 */
public class VerificationActivity extends ResetActivity {

    private static final String mAddUser="https://www.fantasy-league.example/app_api/add/user";
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.title_verification);

        // Without extras, userName stays null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            userName = bundle.getString("userName");
            phone = bundle.getString("userPhone");
        }

        // Set after super.onCreate, so this is the listener in effect for this screen.
        otpView.setListener(new OtpListener() {
            @Override
            public void onOtpEntered(String otp) {
                warningOtp.setVisibility(View.INVISIBLE);
                // Compared as an int: with mOTP 4821, entering "4821" calls addUser, and any other
                // code shows the warning.
                if(Integer.parseInt(otp) == mOTP)
                {
                    addUser();
                }
                else{
                    warningOtp.setVisibility(View.VISIBLE);
                }
            }
        });

        disableLayout();
        // four-digit OTP in the range 1000-9999
        mOTP = new SecureRandom().nextInt(9000)+1000;
        // mOTP is set before sending, so the listener compares against the same value that went
        // out by SMS.
        sendOTP(phone,mOTP);
        disableResend();
    }

    private void addUser(){
        if(HelperMethods.isNetworkAvailable(getApplicationContext())) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, mAddUser, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response body is not read; any successful answer counts as the account
                    // being created.
                    Intent password = new Intent(VerificationActivity.this,ResetPasswordActivity.class);
                    password.putExtra("userPhone",phone);
                    startActivity(password);
                    overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures only show a toast; the password screen is not opened.
                    Toast.makeText(getApplicationContext(),R.string.errorMessage,Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", userName);
                    params.put("phone", phone);
                    return params;
                }
            };

            // Reuses the queue from ResetActivity if one already exists, otherwise creates it
            // here.
            if(mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);
            mRequestQueue.add(stringRequest);
        }
        else{
            // The snackbar anchors on reset_layout because this screen uses the parent's layout.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.reset_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addUser();
                }
            });
            snackbar.show();
        }
    }
}
