/*
 * Collects a name and a ten-digit phone number, validates both locally, then asks the server about
 * the phone before moving on to verification. The signup button runs the validators, and
 * checkPhone sends a GET to the check URL with the trimmed phone appended. A successful response
 * opens VerificationActivity with the name and phone as extras, while any error shows the phone
 * warning. The request queue is created on the first check and stopped in onDestroy. Without
 * network, a persistent Snackbar offers a retry that calls checkPhone again.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

public class RegistrationActivity extends AppCompatActivity{
    private ProgressBar regProg;
    private EditText inputName, inputPhone;
    private TextView linkLogin, warningPhone;
    private Button btnSignup;
    private AwesomeValidation awesomeValidation;


    private static final String mURL="https://www.fantasy-league.example/app_api/check/user/";
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        inputName = findViewById(R.id.reg_input_name);
        inputPhone = findViewById(R.id.reg_input_phone);
        warningPhone = findViewById(R.id.warning_phone);
        regProg = findViewById(R.id.reg_progBar);

        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        // Letters and spaces, at least one, then at most one dot, then more letters or spaces: "J.
        // Smith" passes, "J..Smith" fails at the second dot, and an empty field fails because one
        // leading character is required.
        awesomeValidation.addValidation(RegistrationActivity.this,R.id.reg_input_name,"^[A-Z a-z\\s]{1,}[\\.]{0,1}[A-Z a-z\\s]{0,}$",R.string.error_name);
        // Exactly ten digits with no prefix: "9876543210" passes, while "+919876543210" and
        // "987654321" fail.
        awesomeValidation.addValidation(RegistrationActivity.this,R.id.reg_input_phone,"^[0-9]{10,10}$",R.string.error_phone);

        btnSignup = findViewById(R.id.btn_signup);

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() marks each failing field with its error string and returns false, so
                // the spinner and the request happen only when both fields pass.
                if(awesomeValidation.validate()){
                    regProg.setVisibility(View.VISIBLE);
                    checkPhone();
                }
            }
        });


        linkLogin = findViewById(R.id.link_login);
        linkLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Launch login activity
                HelperMethods.redirectActivity(RegistrationActivity.this,LoginActivity.class);
                overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
                // Finishing removes registration from the back stack, so Back from the login
                // screen does not return here.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further queued requests are sent once the activity
        // is gone.
        if(mRequestQueue != null) mRequestQueue.stop();
    }

    private void checkPhone(){
        if(HelperMethods.isNetworkAvailable(getApplicationContext())) {
            regProg.setVisibility(View.VISIBLE);
            // Clears any warning from an earlier check before the new request starts.
            warningPhone.setVisibility(View.INVISIBLE);
            // The phone becomes the last path segment, e.g. ".../check/user/9876543210".
            String checkURL = mURL + inputPhone.getText().toString().trim();
            // Created once and then reused by retries and later checks.
            if(mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, checkURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The body is never read; any successful response counts as the go-ahead.
                    regProg.setVisibility(View.INVISIBLE);
                    warningPhone.setVisibility(View.INVISIBLE);
                    Intent verification = new Intent(RegistrationActivity.this, VerificationActivity.class);
                    verification.putExtra("userName", inputName.getText().toString());
                    verification.putExtra("userPhone", inputPhone.getText().toString());
                    startActivity(verification);
                    overridePendingTransition(R.transition.slide_from_right, R.transition.slide_to_left);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    regProg.setVisibility(View.INVISIBLE);
                    // Every failure, including timeouts and unreachable hosts, shows the same
                    // phone warning.
                    warningPhone.setVisibility(View.VISIBLE);
                }
            });

            mRequestQueue.add(stringRequest);
        }
        else{
            regProg.setVisibility(View.INVISIBLE);
            // LENGTH_INDEFINITE keeps the bar on screen until the retry action is tapped.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.registration_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry checks the network again, so staying offline simply shows a new
                    // Snackbar.
                    checkPhone();
                }
            });
            snackbar.show();
        }
    }

}
