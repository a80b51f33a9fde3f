/*
 * Tests ContentActivity for the seeded account: the title and countdown, the three tabs filled
 * from the backend, empty layouts for a match with nothing posted, a quiet teardown when the
 * screen is destroyed before answers arrive, and offline retries on two tabs. Each test launches
 * the activity with an intent from match(), which always sets three hours of remaining time.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentActivityTest extends AppTestCase {

    @Before
    public void login() throws Exception {
        loginAs(SEED_PHONE, SEED_PASSWORD);
    }

    private Intent match(String matchId, String team1, String team2) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("MatchId", matchId);
        intent.putExtra("Team1", team1);
        intent.putExtra("Team2", team2);
        // Three hours is 10800000 ms, so the subtitle should start just under 10800 seconds.
        intent.putExtra("remaining_active_time", 3 * 3600000L);
        return intent;
    }

    private ContentActivity open(String matchId, String team1, String team2) {
        return launch(ContentActivity.class, match(matchId, team1, team2));
    }

    private RecyclerView rows(ContentActivity content, int result, int list) throws Exception {
        waitVisible(content.findViewById(result));
        RecyclerView rows = (RecyclerView) content.findViewById(list);
        // Expects exactly two rows in each list and waits because rows are added only after the
        // answer is bound.
        waitFor(() -> rows.getChildCount() == 2);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static long secondsLeft(CharSequence subtitle) {
        // Example: "Remaining - 2h: 59m: 40s" gives 2*3600 + 59*60 + 40 = 10780 seconds.
        Matcher time = Pattern.compile("Remaining - (\\d+)h: (\\d+)m: (\\d+)s").matcher(subtitle);
        assertTrue(String.valueOf(subtitle), time.matches());
        return Long.parseLong(time.group(1)) * 3600 + Long.parseLong(time.group(2)) * 60 + Long.parseLong(time.group(3));
    }

    private static void proTipsTab(ContentActivity content) {
        ((ViewPager) content.findViewById(R.id.container)).setCurrentItem(2);
        // Page index 2 is the third tab, Pro Tips; idle lets that page's work start.
        idle();
    }

    @Test
    public void showsTitleCountdownAndTheThreeTabsFilled() throws Exception {
        ContentActivity content = open("101", "Mumbai", "Chennai");
        Toolbar toolbar = (Toolbar) content.findViewById(R.id.toolbar);
        assertEquals("Mumbai vs Chennai", toolbar.getTitle().toString());
        long left = secondsLeft(toolbar.getSubtitle());
        // Allows up to a minute between launch and reading the subtitle.
        assertTrue(left > 3 * 3600 - 60 && left <= 3 * 3600);
        // Moving the looper clock forward 60 seconds runs the countdown's ticks, so the subtitle
        // drops by exactly 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(left - 60, secondsLeft(toolbar.getSubtitle()));
        TabLayout tabs = (TabLayout) content.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Pro Tips", tabs.getTabAt(2).getText().toString());

        RecyclerView news = rows(content, R.id.teamnews_result_layout, R.id.rv_team_news_list);
        assertEquals("Mumbai's captain is fit and will lead the side.", text(news.getChildAt(0), R.id.team_news_article));

        waitVisible(content.findViewById(R.id.team_result_layout));
        int[] frames = {R.id.team_image_frame1, R.id.team_image_frame2, R.id.team_image_frame3,
                R.id.team_image_frame4, R.id.team_image_frame5, R.id.team_image_frame6};
        for (int i = 0; i < 6; i++) {
            // The expected picture count is three: frames 1 to 3 are visible and frames 4 to 6 are
            // gone.
            assertEquals("frame " + (i + 1), i < 3 ? View.VISIBLE : View.GONE, content.findViewById(frames[i]).getVisibility());
        }
        // Clicking the second holder must open the full-screen screen with that picture's address
        // as the intent data.
        content.findViewById(R.id.team_image_holder2).performClick();
        Intent full = waitStarted(content, FullScreenImageActivity.class);
        assertEquals("https://www.fantasy-tips.example/pictures/green.png", full.getDataString());

        proTipsTab(content);
        RecyclerView tips = rows(content, R.id.protips_result_layout, R.id.rv_pro_tip_list);
        // The double space after "at" is part of the expected display text.
        assertEquals("Posted on - Dec 11 2026 at  18:30:00", text(tips.getChildAt(0), R.id.protips_date));
        assertTrue(text(tips.getChildAt(1), R.id.protips_content).startsWith("The pitch helps spin"));
    }

    @Test
    public void matchWithNothingPostedShowsTheEmptyLayouts() throws Exception {
        ContentActivity content = open("102", "Delhi", "Kolkata");
        waitVisible(content.findViewById(R.id.teamnews_empty_layout));
        waitVisible(content.findViewById(R.id.team_empty_layout));
        assertEquals(View.GONE, content.findViewById(R.id.team_result_layout).getVisibility());
        proTipsTab(content);
        waitVisible(content.findViewById(R.id.protips_empty_layout));
    }

    @Test
    public void leavingBeforeTheAnswersComeIsQuiet() throws Exception {
        // Holding the backend's monitor blocks its request handling until the activity has been
        // destroyed. The test passes if no late answer throws.
        synchronized (backend) {
            // the stand-in handles each request under its own lock, so it answers only once the screen is gone
            Robolectric.buildActivity(ContentActivity.class, match("101", "Mumbai", "Chennai")).setup()
                    .pause().stop().destroy();
        }
        // Gives the held answers time to arrive, then idle delivers them to the destroyed
        // activity.
        Thread.sleep(2000);
        idle();
    }

    @Test
    public void offlineTabsOfferRetryThatFillsThemOnceOnline() throws Exception {
        setOnline(false);
        ContentActivity content = open("101", "Mumbai", "Chennai");
        View retry = retrySnackbar(content);
        setOnline(true);
        retry.performClick();
        waitVisible(content.findViewById(R.id.team_image_frame1));
        // Runs a second of queued main-thread work before the second offline round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        setOnline(false);
        // The second round checks that the Pro Tips tab offers its own Retry.
        proTipsTab(content);
        retry = retrySnackbar(content);
        setOnline(true);
        retry.performClick();
        rows(content, R.id.protips_result_layout, R.id.rv_pro_tip_list);
    }
}
