/*
 * Drives the home hub through Robolectric. After a login, the home screen greets the user by name,
 * and each of its three hub buttons starts its own screen. The package list holds three entries,
 * and tapping one hands its name, price and validity to the payment screen as separate extras. The
 * FAQ screen shows its title in the action bar and its static text as the first view of its
 * layout.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void hubOpensFixturesRecentAndFaq() throws Exception {
        // Logging in as the seeded account first is what lets the welcome line carry "Ravi Kumar";
        // the package test launches home without it because it never reads the name.
        loginAs(SEED_PHONE, SEED_PASSWORD);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals("Welcome Ravi Kumar", ((TextView) home.findViewById(R.id.home_welcome)).getText().toString());
        home.findViewById(R.id.home_fixtures).performClick();
        waitStarted(home, FixtureActivity.class);
        home.findViewById(R.id.home_recent).performClick();
        waitStarted(home, RecentActivity.class);
        home.findViewById(R.id.home_faq).performClick();
        waitStarted(home, FaqActivity.class);
    }

    @Test
    public void choosingAPackageOpensItsPayment() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        ListView packages = (ListView) home.findViewById(R.id.home_packages);
        assertEquals(3, packages.getCount());
        assertEquals("Monthly - ₹ 499 for 30 days", packages.getItemAtPosition(1));
        // Position 1 is the second row, "Monthly - ₹ 499 for 30 days"; its name, price and day
        // count are expected back as three separate string extras.
        packages.performItemClick(packages.getChildAt(1), 1, 1);
        Intent payment = waitStarted(home, PaymentActivity.class);
        assertEquals("Monthly", payment.getStringExtra("packageName"));
        assertEquals("499", payment.getStringExtra("packagePrice"));
        assertEquals("30", payment.getStringExtra("packageValidity"));
    }

    @Test
    public void faqShowsItsStaticPage() {
        FaqActivity faq = launch(FaqActivity.class);
        assertEquals(faq.getString(R.string.title_faq), faq.getSupportActionBar().getTitle().toString());
        // The activity's layout root is the first child of android.R.id.content, and the FAQ text
        // is expected as the first child of that root.
        ViewGroup page = (ViewGroup) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(faq.getString(R.string.faq_text), ((TextView) page.getChildAt(0)).getText().toString());
    }
}
