/*
 * Builds the home screen: a greeting with the stored username, three buttons that open the
 * fixtures, recent and FAQ screens, and a package list made from three parallel string resources.
 * Tapping a package starts PaymentActivity with that package's name, price and validity as extras.
 * The arrays live in fields so the item click listener can read them by the tapped position after
 * onCreate returns.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The hub after login: opens the fixtures, the recent posts and the FAQ, and lists the packages;
 * choosing one opens its payment screen.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Parallel arrays where index i of each describes the same package; the loop assumes prices
     * and validity have at least as many entries as names.
     */
    private String[] packageNames, packagePrices, packageValidity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.title_home);
        setContentView(R.layout.activity_home);

        TextView welcome = findViewById(R.id.home_welcome);
        welcome.setText(getString(R.string.welcome, HelperMethods.getUsername(this)));

        Button fixtures = findViewById(R.id.home_fixtures);
        Button recent = findViewById(R.id.home_recent);
        Button faq = findViewById(R.id.home_faq);
        fixtures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperMethods.redirectActivity(HomeActivity.this, FixtureActivity.class);
            }
        });
        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperMethods.redirectActivity(HomeActivity.this, RecentActivity.class);
            }
        });
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperMethods.redirectActivity(HomeActivity.this, FaqActivity.class);
                // Called right after starting FAQ so the slide applies to that launch; the other
                // two buttons use the default transition.
                overridePendingTransition(R.transition.slide_from_right, R.transition.slide_to_left);
            }
        });

        packageNames = getResources().getStringArray(R.array.package_names);
        packagePrices = getResources().getStringArray(R.array.package_prices);
        packageValidity = getResources().getStringArray(R.array.package_validity);
        // One display line per package name, so row i of the list matches index i of all three
        // arrays.
        String[] packages = new String[packageNames.length];
        for (int i = 0; i < packageNames.length; i++) {
            packages[i] = getString(R.string.package_line, packageNames[i], packagePrices[i], packageValidity[i]);
        }

        ListView packageList = findViewById(R.id.home_packages);
        packageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, packages));
        packageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(HomeActivity.this, PaymentActivity.class);
                // All three extras come from the same index i, so the payment screen receives one
                // consistent package.
                intent.putExtra("packageName", packageNames[i]);
                intent.putExtra("packagePrice", packagePrices[i]);
                intent.putExtra("packageValidity", packageValidity[i]);
                startActivity(intent);
            }
        });
    }
}
