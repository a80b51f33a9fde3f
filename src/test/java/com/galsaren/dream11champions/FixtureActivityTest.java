/*
 * Tests FixtureActivity and FixtureAdapter with the default time zone forced to UTC, and restores
 * the machine's zone afterwards so later tests are not affected. It covers list order, the
 * countdown shown only for a match under a day away, conversion of fixture times to device time,
 * reused rows, clicks on future and past matches, the package status line, and the message shown
 * when the server refuses the stored token.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class FixtureActivityTest extends AppTestCase {

    private static final String PAID_PHONE = "9123456780";
    private static final TimeZone MACHINE_ZONE = TimeZone.getDefault();

    /** Fixture times are India time; the device here is on UTC, so that a time read in its own zone shows. */
    @Before
    public void deviceOutsideIndia() {
        // With UTC as the default zone, a fixture at 17:30 India time (GMT+05:30) must show as
        // 12:00 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(MACHINE_ZONE);
    }

    private ListView fixtures(FixtureActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.match_list);
        // The adapter is set only after the fixtures arrive, so its presence shows loading has
        // finished.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private String packageLine(String phone, String password) throws Exception {
        loginAs(phone, password);
        TextView line = (TextView) launch(FixtureActivity.class).findViewById(R.id.acc_dec);
        // The line is filled after the package answer arrives, so this waits for any text.
        waitFor(() -> line.getText().length() > 0);
        assertEquals(View.VISIBLE, line.getVisibility());
        return line.getText().toString();
    }

    @Test
    public void listsFixturesByDateWithACountdownUnderADay() throws Exception {
        loginAs(SEED_PHONE, SEED_PASSWORD);
        FixtureActivity activity = launch(FixtureActivity.class);
        ListView list = fixtures(activity);
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = ((Fixture) list.getItemAtPosition(i)).getmId();
        }
        // The adapter must keep the order 100, 101, 102.
        assertEquals("100 101 102", String.join(" ", ids));
        assertFalse(backend.plainRoutes().contains("GET /app_api/fixtures"));
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // A null convertView inflates a fresh row, independent of the rows the ListView itself
            // shows.
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        assertEquals("Mumbai", ((TextView) rows[1].findViewById(R.id.team1_view)).getText().toString());
        // Only fixture 101, a few hours ahead, shows a countdown; fixture 100 is the past match
        // and fixture 102 is a day or more away.
        assertEquals(View.GONE, rows[0].findViewById(R.id.countdown_timer).getVisibility());
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.countdown_timer).getVisibility());
        assertEquals(View.GONE, rows[2].findViewById(R.id.countdown_timer).getVisibility());
        idle();
        // idle runs the first countdown tick; the "4h" start agrees with the remaining_active_time
        // of four to five hours sent when opening the match.
        assertTrue(((TextView) rows[1].findViewById(R.id.remaining_time)).getText().toString().startsWith("4h: "));
        String start = ((TextView) rows[1].findViewById(R.id.match_date_view)).getText().toString();
        // Parsed in the device's UTC zone; it must lie within two minutes of now plus five hours.
        long shown = new SimpleDateFormat("MMM dd yyyy - h:mm a").parse(start).getTime();
        assertTrue(start, Math.abs(System.currentTimeMillis() + 5 * 3600000L - shown) < 120000);

        View noon = new FixtureAdapter(activity, Collections.singletonList(
                new Fixture("1", "Match 1", "Mumbai", "Delhi", "2026-12-12", "17:30:00"))).getView(0, null, list);
        // Example: 17:30 at +05:30 is 12:00 UTC, shown as 12:00 PM.
        assertEquals("Dec 12 2026 - 12:00 PM", ((TextView) noon.findViewById(R.id.match_date_view)).getText().toString());

        // a reused row: the old countdown stops, and a fixture a day or more away shows none
        SimpleDateFormat india = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        india.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        // A start two minutes ahead in India time, split into its date and time parts for the
        // Fixture constructor.
        String[] soon = india.format(new Date(System.currentTimeMillis() + 120000)).split(" ");
        new FixtureAdapter(activity, Collections.singletonList(
                new Fixture("2", "Match 2", "Mumbai", "Delhi", soon[0], soon[1]))).getView(0, rows[1], list);
        // Three minutes pass the start time, so the reused row's countdown reaches its disabled
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("MATCH DISABLED", ((TextView) rows[1].findViewById(R.id.remaining_time)).getText().toString());
        // Rebinding the same row to fixture 102 must hide the countdown left over from the earlier
        // binding.
        list.getAdapter().getView(2, rows[1], list);
        assertEquals(View.GONE, rows[1].findViewById(R.id.countdown_timer).getVisibility());
    }

    @Test
    public void futureMatchOpensItsContentAndAPastOneIsDisabled() throws Exception {
        loginAs(SEED_PHONE, SEED_PASSWORD);
        FixtureActivity activity = launch(FixtureActivity.class);
        ListView list = fixtures(activity);
        // Position 1 is fixture 101, which is still in the future.
        list.performItemClick(null, 1, 1);
        Intent content = waitStarted(activity, ContentActivity.class);
        assertEquals("101", content.getStringExtra("MatchId"));
        assertEquals("Mumbai", content.getStringExtra("Team1"));
        assertEquals("Chennai", content.getStringExtra("Team2"));
        long remaining = content.getLongExtra("remaining_active_time", 0);
        // The extra is in milliseconds and must fall between four and five hours.
        assertTrue(remaining > 4 * 3600000L && remaining <= 5 * 3600000L);

        // Position 0 is the past fixture: a toast is shown and no activity starts.
        list.performItemClick(null, 0, 0);
        assertEquals("Match is disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void packageLineTellsNoneValidThroughTheLastDayOrExpired() throws Exception {
        assertEquals("No package available", packageLine(SEED_PHONE, SEED_PASSWORD));
        assertFalse(backend.plainRoutes().contains("GET /app_api/check/package/" + SEED_PHONE));

        Date today = new Date();
        // A package dated today is valid through the end of today, shown as dd/MM/yyyy followed by
        // 11:59 PM.
        backend.grantPackage(PAID_PHONE, new SimpleDateFormat("yyyy-MM-dd").format(today));
        assertEquals("Package Expires On : " + new SimpleDateFormat("dd/MM/yyyy").format(today) + "  11:59 PM",
                packageLine(PAID_PHONE, "cricket22"));

        // 86400000 ms is one day, so a package dated yesterday is reported as expired.
        backend.grantPackage(PAID_PHONE, new SimpleDateFormat("yyyy-MM-dd").format(new Date(today.getTime() - 86400000L)));
        assertEquals("Package expired", packageLine(PAID_PHONE, "cricket22"));
    }

    @Test
    public void serverRefusalShowsTheUpdateSoonMessage() throws Exception {
        context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit()
                .putString("ReqToken", Base64.encodeToString("1-expired".getBytes("UTF-8"), 0)).apply();
        FixtureActivity activity = launch(FixtureActivity.class);
        TextView message = (TextView) activity.findViewById(R.id.tv_message);
        waitVisible(message);
        assertEquals("Fixture will be updated soon.", message.getText().toString());
        // On refusal only the message shows, and the fixture list stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.match_list).getVisibility());
    }
}
