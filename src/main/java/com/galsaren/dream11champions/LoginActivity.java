/*
 * Logs a user in by phone and password. AwesomeValidation checks both fields, then login() posts
 * them through Volley. A successful answer must be a JSON object with name, phone and token; these
 * are saved in the "LOGIN" preferences with LoginStatus true before HomeActivity opens and this
 * screen finishes. A Volley error or an unparsable body shows the warning text, and with no
 * network a snackbar offers a retry that calls login() again.
 */
package com.galsaren.dream11champions;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText inputPhone, inputPassword;
    private TextView warningLogin, linkSignup, linkForgot;
    private ProgressBar loginProg;
    private Button btnLogin;
    private AwesomeValidation awesomeValidation;

    private static final String mURL="https://www.fantasy-league.example/app_api/login";
    /**
     * Replaced by a fresh queue on every login() call.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.title_login);
        setContentView(R.layout.activity_login);

        inputPhone = findViewById(R.id.login_input_phone);
        inputPassword = findViewById(R.id.login_input_password);
        warningLogin = findViewById(R.id.warning_login);
        loginProg = findViewById(R.id.login_progBar);

        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        // Exactly ten digits: "9876543210" passes, while "98765" or a number with a leading +
        // fails.
        awesomeValidation.addValidation(LoginActivity.this,R.id.login_input_phone,"^[0-9]{10,10}$",R.string.error_phone);
        // Passes any text with at least one non-whitespace character, so an all-space password is
        // rejected.
        awesomeValidation.addValidation(LoginActivity.this,R.id.login_input_password,"(.|\\s)*\\S(.|\\s)*",R.string.error_password);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() flags the failing fields and returns false, so a request is only sent
                // when both inputs pass.
                if(awesomeValidation.validate()){
                    login();
                }
            }
        });

        linkSignup = findViewById(R.id.link_signup);
        linkSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperMethods.redirectActivity(LoginActivity.this,RegistrationActivity.class);
                overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
            }
        });

        linkForgot = findViewById(R.id.link_forgot);
        linkForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperMethods.redirectActivity(LoginActivity.this,ResetActivity.class);
                overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
            }
        });
    }

    private void login(){
        if(HelperMethods.isNetworkAvailable(getApplicationContext())) {
            // The spinner shows and any earlier warning hides before the request goes out.
            loginProg.setVisibility(View.VISIBLE);
            warningLogin.setVisibility(View.INVISIBLE);
            mRequestQueue = Volley.newRequestQueue(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, mURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Hidden before parsing so the spinner goes away whether or not the body
                    // parses.
                    loginProg.setVisibility(View.INVISIBLE);
                    try {
                        // A body that is not JSON, or lacks name, phone or token, throws here
                        // before apply() runs, so nothing is saved and the warning shows instead.
                        JSONObject user = new JSONObject(response);
                        SharedPreferences.Editor editor = getSharedPreferences("LOGIN",MODE_PRIVATE).edit();
                        editor.putBoolean("LoginStatus",true);
                        editor.putString("UserName",user.getString("name"));
                        editor.putString("UserPhone",user.getString("phone"));
                        editor.putString("ReqToken",user.getString("token"));
                        editor.apply();

                        HelperMethods.redirectActivity(LoginActivity.this,HomeActivity.class);
                        overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
                        // Finishing removes the login screen from the back stack, so Back from
                        // Home does not return here.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        warningLogin.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley routes non-2xx answers, such as refused credentials, and network
                    // failures here; both show the same warning.
                    loginProg.setVisibility(View.INVISIBLE);
                    warningLogin.setVisibility(View.VISIBLE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Sent as form parameters; trimming means surrounding spaces in either field
                    // are not sent.
                    params.put("phone", inputPhone.getText().toString().trim());
                    params.put("password", inputPassword.getText().toString().trim());
                    return params;
                }
            };

            mRequestQueue.add(stringRequest);
        }
        else{
            // LENGTH_INDEFINITE keeps the message up until the user acts; Retry runs login()
            // again, which re-checks the network first.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.login_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login();
                }
            });
            snackbar.show();
        }
    }

}
