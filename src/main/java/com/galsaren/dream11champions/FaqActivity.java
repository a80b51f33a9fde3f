/*
 * Shows the static FAQ layout under a titled action bar with an up arrow. Both the back key and
 * the up arrow finish the activity and play the same slide-out transition, so the exit looks alike
 * either way.
 */
package com.galsaren.dream11champions;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.title_faq);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_faq);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.transition.slide_from_left, R.transition.slide_to_right);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.transition.slide_from_left, R.transition.slide_to_right);
        return true;
    }
}
