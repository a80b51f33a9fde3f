/*
 * Shows the splash layout for one second, then opens HomeActivity if a saved login flag is set, or
 * LoginActivity otherwise. Either route is taken only when the network is available; offline, a
 * persistent Snackbar offers a retry that repeats the same check.
 */
package com.galsaren.dream11champions;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SplashActivity extends AppCompatActivity {
    // Splash screen duration
    private static final int SPLASH_DELAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Check the login status once the splash delay has passed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoggedin();
            }
        }, SPLASH_DELAY);

    }

    private void isLoggedin(){
        if(HelperMethods.isNetworkAvailable(this)) {
            SharedPreferences sharedPreferences = getSharedPreferences("LOGIN",MODE_PRIVATE);
            // Reads from the private "LOGIN" preferences; the default of false sends a first
            // launch, where nothing has been written yet, to the login screen.
            Boolean status = sharedPreferences.getBoolean("LoginStatus",false);
            if(status){
                HelperMethods.redirectActivity(SplashActivity.this,HomeActivity.class);
                overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
                // Finishing keeps the splash screen off the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
            else{
                HelperMethods.redirectActivity(SplashActivity.this,LoginActivity.class);
                overridePendingTransition(R.transition.slide_from_right,R.transition.slide_to_left);
                finish();
            }
        }
        else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.splash_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry repeats the network check immediately, without waiting for the
                    // splash delay again.
                    isLoggedin();
                }
            });
            snackbar.show();
        }
    }

}
