/*
 * Shows one match's content in three swipeable tabs and closes itself when the match's active
 * window runs out. onCreate reads the match id, both team names and the remaining active time in
 * milliseconds from the launching intent. It titles the toolbar with the two teams and links the
 * pager and tab strip so each follows the other. It then starts a countdown that writes the time
 * left into the toolbar subtitle, and at zero shows "Time up" and finishes the activity through
 * onBackPressed.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class ContentActivity extends AppCompatActivity {

    private String matchId = null;
    private String team1 = null;
    private String team2 = null;
    private String team_text;
    private TextView tv_remaining_active_time;
    /**
     * Milliseconds left before the match closes, as passed by the fixture list; it stays 0 when no
     * extras arrive, and a CountDownTimer started with 0 finishes at once, so the screen closes
     * straight away.
     */
    private long remaining_active_time;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            matchId = bundle.getString("MatchId");
            team1 = bundle.getString("Team1");
            team2 = bundle.getString("Team2");
            remaining_active_time = bundle.getLong("remaining_active_time");
        }

        // String concatenation turns a missing name into the text "null", so with no extras the
        // title reads "null vs null".
        team_text = team1+" vs "+team2;

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(team_text);
        setSupportActionBar(toolbar);
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // The two listeners sync both ways: a swiped page selects the matching tab, and a tapped
        // tab moves the pager to that page.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(mViewPager);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);


        // Started last so the toolbar already has its title; the timer holds this toolbar and
        // rewrites its subtitle once a second.
        setActiveTimer(remaining_active_time, toolbar);

    }


    @Override
    public void onBackPressed() {
        // Finishes directly, so the back key, the up arrow and the timer's end all close the
        // screen the same way.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled; returning false for any other item reports it as not
        // consumed.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Supplies the three tab pages; FragmentPagerAdapter asks getItem for a new fragment only when
     * the fragment manager does not already hold that page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position){
                // getCount keeps positions in 0 to 2, each mapped to its own tab fragment.
                case 0:
                    return new Tab01Fragment();
                case 1:
                    return new Tab02Fragment();
                case 2:
                    return new Tab03Fragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same 0 to 2 order as getItem, so a change to one switch needs the
            // same change in the other.
            switch (position){
                case 0:
                    return "Team News";
                case 1:
                    return "Team";
                case 2:
                    return "Pro Tips";
            }
            return null;
        }

    }

    /**
     * Counts down from time milliseconds in one-second ticks; the timer's own fields only keep the
     * latest split values.
     */
    private void setActiveTimer (long time, final Toolbar toolbar) {
        new CountDownTimer(time, 1000) {

            long seconds = 0;
            long minutes = 0;
            long hours = 0;
            String remaining = "";

            public void onTick(long millisUntilFinished) {
                try {

                    // Splits the remaining milliseconds into whole units, e.g. 3,725,000 gives 1
                    // hour, a remainder of 125,000 gives 2 minutes, and 5,000 gives 5 seconds,
                    // shown as "1h: 2m: 5s".
                    hours = millisUntilFinished/ (60 * 60 * 1000);
                    millisUntilFinished = millisUntilFinished % (60 * 60 * 1000);
                    minutes = millisUntilFinished / (60 * 1000);
                    millisUntilFinished = millisUntilFinished % (60 * 1000);
                    seconds = millisUntilFinished / 1000;

                    remaining = hours+"h: "+minutes+"m: "+seconds+"s";

                    toolbar.setSubtitle("Remaining - "+remaining);

                }catch (Exception e){

                }
            }

            public void onFinish() {
                toolbar.setSubtitle("Time up");
                // Closes the screen when the window ends, even if the user is still reading it.
                onBackPressed();

            }
        }.start();

    }
}
