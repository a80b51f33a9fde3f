/*
 * Takes a new password twice and sends it to the server together with the phone number the
 * previous screen passed in the "userPhone" extra. updatePassword checks locally that the trimmed
 * password is longer than five characters and equals the confirmation, and shows a warning
 * otherwise. Only when both checks pass does updatePasswordRequest send a form-encoded PUT. On
 * success it shows a toast and, two seconds later, opens LoginActivity with the screens above it
 * cleared; on error it hides the spinner and shows a toast. Two switches control whether each
 * field shows its text.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends AppCompatActivity {
    private EditText inputPassword, inputConfirmPassword;
    private Switch switch_show_password, switch_show_confirm_password;
    private Button btnFinish;
    private AwesomeValidation awesomeValidation;
    private ProgressBar progPass;
    private TextView warningPass;

    private static final String mURL="https://www.fantasy-league.example/app_api/update/user";

    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.title_password);
        setContentView(R.layout.activity_reset_password);

        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        awesomeValidation.addValidation(ResetPasswordActivity.this,R.id.input_reset_password,"(.|\\s)*\\S(.|\\s)*",R.string.error_password);

        progPass = findViewById(R.id.pass_progBar);
        warningPass = findViewById(R.id.warning_password);
        inputPassword = findViewById(R.id.input_reset_password);
        inputConfirmPassword = findViewById(R.id.input_confirm_reset_password);
        btnFinish = findViewById(R.id.btn_finish);
        switch_show_password = findViewById(R.id.switch_show_password);
        switch_show_confirm_password = findViewById(R.id.switch_show_confirm_password);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });

        switch_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the transformation method shows the text as typed, and restoring a
                // PasswordTransformationMethod masks it again.
                if(switch_show_password.isChecked())
                {
                    inputPassword.setTransformationMethod(null);
                    switch_show_password.setText("Show");
                }
                else
                {
                    inputPassword.setTransformationMethod(new PasswordTransformationMethod());
                    switch_show_password.setText("Hide");
                }
            }
        });

        switch_show_confirm_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm field is toggled independently of the first field.
                if(switch_show_confirm_password.isChecked())
                {
                    inputConfirmPassword.setTransformationMethod(null);
                    switch_show_confirm_password.setText("Show");
                }
                else
                {
                    inputConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                    switch_show_confirm_password.setText("Hide");
                }
            }
        });

        System.out.println("Reset Password");
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.transition.slide_from_left,R.transition.slide_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRequestQueue != null) mRequestQueue.stop();
    }

    private void updatePassword(){
        // The spinner is shown before validation, so each failing branch below has to hide it
        // again.
        progPass.setVisibility(View.VISIBLE);
        warningPass.setVisibility(View.INVISIBLE);

        // Trimming means leading and trailing spaces neither count toward the length nor are sent.
        String password = inputPassword.getText().toString().trim();
        String confirm = inputConfirmPassword.getText().toString().trim();

        // A length of five or less fails: "abcde" is rejected and "abcdef" is accepted.
        if(password.length()<=5)
        {
            warningPass.setVisibility(View.VISIBLE);
            progPass.setVisibility(View.INVISIBLE);
            warningPass.setText("Password must contains more then 5 character");
        }
        else if(!password.equals(confirm))
        {
            warningPass.setVisibility(View.VISIBLE);
            progPass.setVisibility(View.INVISIBLE);
            warningPass.setText("Password & confirm password should be matched");
        }
        else
        {
            // This is the only path that reaches the server.
            updatePasswordRequest(password);
        }
    }

    private void updatePasswordRequest(final String pass)
    {
        // When the activity was started without extras, no request is sent.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            final String phone = bundle.getString("userPhone");
            if(HelperMethods.isNetworkAvailable(getApplicationContext())) {
                // Created on the first attempt and reused by retries.
                if(mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);

                StringRequest stringRequest = new StringRequest(Request.Method.PUT, mURL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The body is not inspected; any successful response counts as an
                                // update.
                                Toast.makeText(getApplicationContext(),"Password Updated", Toast.LENGTH_LONG).show();

                                // A no-argument Handler binds to the current thread's looper,
                                // which here is the main thread Volley delivers responses on; the
                                // 2,000 ms delay leaves the toast visible before the screen
                                // changes.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Intent login = new Intent(ResetPasswordActivity.this,LoginActivity.class);
                                        // With CLEAR_TOP, an existing LoginActivity in the task is
                                        // brought forward and the reset screens above it are
                                        // removed.
                                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(login);
                                        overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
                                        finish();
                                    }
                                }, 2000);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Hiding the spinner lets the user press finish again.
                                progPass.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(),R.string.errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError{
                        // Volley form-encodes this map as the PUT body, e.g.
                        // phone=9876543210&password=abcdef.
                        Map<String, String> params = new HashMap<>();
                        params.put("phone", phone);
                        params.put("password", pass);
                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declares the same form encoding that getParams produces.
                        return "application/x-www-form-urlencoded; charset=UTF-8";
                    }
                };

                // Add the request to the RequestQueue.
                mRequestQueue.add(stringRequest);
            }
            else{
                // Hides the spinner shown by updatePassword, because no request is in flight.
                progPass.setVisibility(View.INVISIBLE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.reset_password_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retries with the same already-validated password and reads the phone
                        // extra again.
                        updatePasswordRequest(pass);
                    }
                });
                snackbar.show();
            }
        }
    }

}
