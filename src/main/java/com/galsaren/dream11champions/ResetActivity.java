/*
 * Runs password reset in two stages on one screen: phone entry, then OTP entry. Once the phone
 * passes the ten-digit check, checkPhone queries the server. A successful response shows the
 * validPhone message and stays on the phone stage. A 4xx error switches to the OTP layout, draws a
 * random four-digit code, texts it through an SMS gateway URL and starts a 30-second resend
 * lockout. The OtpView listener compares the entered code with mOTP and opens
 * ResetPasswordActivity with the phone on a match. The timer and the request queue are released in
 * onDestroy.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.mukesh.OtpListener;
import com.mukesh.OtpView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class ResetActivity extends AppCompatActivity {
    TextView inputPhone, warningOtp, resendOtp, validPhone, resendTimer;
    OtpView otpView;
    private Button btnReset;
    private AwesomeValidation awesomeValidation;
    private static final String mURL="https://www.fantasy-league.example/app_api/check/user/";
    RequestQueue mRequestQueue;

    /**
     * Stays 0 until checkPhone's error path assigns the code; the same value is sent by SMS,
     * resent and compared against the entry.
     */
    int mOTP;
    /**
     * Captured together with mOTP, so later edits to the field change neither the resend target
     * nor the phone passed on.
     */
    String phone;
    /**
     * Replaced on each disableResend call; only the latest timer is held, and that one is
     * cancelled in onDestroy.
     */
    MyCountDownTimer myCountDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView; both calls depend on the theme providing a support action
        // bar.
        getSupportActionBar().setTitle(R.string.title_reset);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_reset);
        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        awesomeValidation.addValidation(ResetActivity.this,R.id.verifyPhone,"^[0-9]{10,10}$",R.string.error_phone);

        inputPhone = findViewById(R.id.verifyPhone); //Phone Number
        validPhone = findViewById(R.id.valid_phone);
        resendTimer = findViewById(R.id.resend_timer);
        btnReset = findViewById(R.id.btn_reset);

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the message from a previous attempt before the new one.
                validPhone.setVisibility(View.INVISIBLE);
                if(awesomeValidation.validate()){
                    checkPhone();
                }
            }
        });

        warningOtp = findViewById(R.id.warning_otp);
        otpView = findViewById(R.id.otp_view);
        otpView.setListener(new OtpListener() {
            @Override
            public void onOtpEntered(String otp) {
                // fired when user has entered the OTP fully.
                warningOtp.setVisibility(View.INVISIBLE);
                // Compared as integers, so an entry of "0123" becomes 123 and can never match,
                // because mOTP is at least 1000.
                if(Integer.parseInt(otp) == mOTP)
                {
                    Intent reset = new Intent(ResetActivity.this,ResetPasswordActivity.class);
                    reset.putExtra("userPhone",phone);
                    startActivity(reset);
                    overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
                }
                else{
                    warningOtp.setVisibility(View.VISIBLE);
                }
            }
        });

        resendOtp = findViewById(R.id.resend_otp);
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending reuses the stored code and phone rather than drawing a new code.
                sendOTP(phone,mOTP);
                disableResend();
            }
        });
    }

    /**
     * An inner class so its callbacks can reach resendTimer and resendOtp on this activity.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 29,600 ms remaining displays as "29 seconds".
            resendTimer.setText("Resend available after " + String.valueOf(millisUntilFinished/1000) + " seconds");
        }
        @Override
        public void onFinish() {
            resendTimer.setText("");
            resendOtp.setEnabled(true);
            resendOtp.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.transition.slide_from_left,R.transition.slide_to_right);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.transition.slide_from_left,R.transition.slide_to_right);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if(myCountDownTimer != null) myCountDownTimer.cancel();
        if(mRequestQueue != null) mRequestQueue.stop();
    }

    void disableResend(){
        resendOtp.setEnabled(false);
        resendOtp.setTextColor(getApplicationContext().getResources().getColor(R.color.colorView));
        // 30,000 ms in total with a tick every 1,000 ms, so the label counts down about once a
        // second.
        myCountDownTimer = new MyCountDownTimer(30000, 1000);
        myCountDownTimer.start();
    }

    /**
     * Switches from the phone stage to the OTP stage; nothing in this class switches back.
     */
    void disableLayout(){
        LinearLayout phoneLayout = findViewById(R.id.phone_layout);
        phoneLayout.setVisibility(View.GONE);
        LinearLayout OtpLayout = findViewById(R.id.verification_layout);
        OtpLayout.setVisibility(View.VISIBLE);
    }


    void sendOTP(String phone,int otp){
        if(HelperMethods.isNetworkAvailable(getApplicationContext())) {
            String message = "Hello User. OTP to reset your password - " + String.valueOf(otp);
            String enmessage = null;


            try {
                // UTF-8 is a charset every Java platform must support, so in practice the catch
                // does not run; spaces are encoded as '+', giving "Hello+User." for example.
                enmessage = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String senderid = "YOUR_SENDER_ID";


            // %1$s and %2$s are positional placeholders that String.format below fills with the
            // phone and the encoded message, in that order.
            String smsURL = "https://www.smsgatewayhub.com/api/mt/SendSMS?APIKey=YOUR_API_KEY"
                    + "&senderid=" + senderid + "&channel=2&DCS=0&flashsms=0"
                    + "&number=%1$s&text=%2$s&route=13";


            smsURL = String.format(smsURL, phone, enmessage);

            if(mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, smsURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Only confirms that the gateway answered with a success status; the response
                    // body is not inspected.
                    Toast.makeText(getApplicationContext(),"OTP Sent",Toast.LENGTH_LONG).show();
                }
            }, new Response.ErrorListener()  {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(),R.string.errorMessage,Toast.LENGTH_LONG).show();
                }
            });

            mRequestQueue.add(stringRequest);
        }
        else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.reset_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restarting through the activity's own intent returns to the phone stage with
                    // no code and no stored phone.
                    finish();
                    startActivity(getIntent());
                }
            });
            snackbar.show();
        }
    }

    private void checkPhone(){
        if(HelperMethods.isNetworkAvailable(getApplicationContext())) {
            String checkURL = mURL + inputPhone.getText().toString();
            if(mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);
            validPhone.setVisibility(View.INVISIBLE);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, checkURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A successful answer keeps the user on the phone stage and only shows the
                    // message.
                    validPhone.setVisibility(View.VISIBLE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // no answer or a server error: the phone's state is unknown
                    if(error.networkResponse == null || error.networkResponse.statusCode >= 500){
                        // Returns before any code is drawn, so pressing reset again repeats the
                        // whole check.
                        Toast.makeText(getApplicationContext(),R.string.errorMessage,Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Every other status, such as 404, counts as the go-ahead to send a code.
                    disableLayout();
                    // four-digit OTP in the range 1000-9999
                    mOTP = new SecureRandom().nextInt(9000)+1000;
                    phone = inputPhone.getText().toString();
                    sendOTP(phone,mOTP);
                    // The lockout starts with the first send, so the resend link stays disabled
                    // for 30 seconds.
                    disableResend();
                }
            });

            mRequestQueue.add(stringRequest);
        }
        else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.reset_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPhone();
                }
            });
            snackbar.show();
        }
    }

}
