/*
 * Logs in before every test, then checks the recent-results list: two posts, each row with its
 * title and "Posted on" date, and a tap passing RecentId and RecentTitle. The detail screen must
 * put the title in the action bar, show only frames 1 and 3, and open a tapped picture in the
 * full-screen viewer with its URL as data. An unknown post id must give the error toast with both
 * the progress bar and results hidden. The full-screen viewer must end up holding a loaded
 * drawable.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RecentActivityTest extends AppTestCase {

    /**
     * Runs before each test, so every screen here starts with the seeded user logged in.
     */
    @Before
    public void login() throws Exception {
        loginAs(SEED_PHONE, SEED_PASSWORD);
    }

    /**
     * Launches the detail screen straight at a post, with the same two extras the list sends on a
     * tap.
     */
    private RecentDetailActivity detail(String id, String title) {
        Intent intent = new Intent(context, RecentDetailActivity.class);
        intent.putExtra("RecentId", id);
        intent.putExtra("RecentTitle", title);
        return launch(RecentDetailActivity.class, intent);
    }

    @Test
    public void listOpensThePostTappedWithItsIdAndTitle() throws Exception {
        RecentActivity recent = launch(RecentActivity.class);
        waitVisible(recent.findViewById(R.id.recent_result_layout));
        ListView list = (ListView) recent.findViewById(R.id.recent_list);
        assertEquals(2, list.getCount());
        // getView(0, null, list) asks the adapter for a freshly built first row rather than a
        // laid-out child; the same view is then passed to performItemClick.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mumbai beat Punjab by 5 wickets", ((TextView) row.findViewById(R.id.recent_name)).getText().toString());
        assertEquals("Posted on Dec 10 2026", ((TextView) row.findViewById(R.id.recent_date)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent detail = waitStarted(recent, RecentDetailActivity.class);
        assertEquals("7", detail.getStringExtra("RecentId"));
        assertEquals("Mumbai beat Punjab by 5 wickets", detail.getStringExtra("RecentTitle"));
    }

    @Test
    public void detailShowsOnlyTheFilledPicturesAndATapOpensItFullScreen() throws Exception {
        RecentDetailActivity detail = detail("7", "Mumbai beat Punjab by 5 wickets");
        assertEquals("Mumbai beat Punjab by 5 wickets", detail.getSupportActionBar().getTitle().toString());
        waitVisible(detail.findViewById(R.id.rd_result_layout));
        int[] frames = {R.id.image_frame1, R.id.image_frame2, R.id.image_frame3,
                R.id.image_frame4, R.id.image_frame5, R.id.image_frame6};
        for (int i = 0; i < 6; i++) {
            // Only i = 0 and i = 2, that is frames 1 and 3, must be VISIBLE; the other four must
            // be GONE, and the "frame n" message names any frame that fails.
            assertEquals("frame " + (i + 1), i == 0 || i == 2 ? View.VISIBLE : View.GONE, detail.findViewById(frames[i]).getVisibility());
        }
        // The third picture is one the loop expects to be shown; its URL has to come back as the
        // viewer intent's data.
        detail.findViewById(R.id.image_holder3).performClick();
        Intent full = waitStarted(detail, FullScreenImageActivity.class);
        assertEquals("https://www.app.example/pictures/blue.png", full.getDataString());
    }

    @Test
    public void unknownPostTellsTheError() throws Exception {
        // The backend has no post "999"; the answer arrives asynchronously, so waitFor polls until
        // the latest toast matches the error text.
        RecentDetailActivity detail = detail("999", "Gone");
        waitFor(() -> detail.getString(R.string.errorMessage).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure both the progress bar and the results layout must be GONE, so the
        // screen shows neither loading nor content.
        assertEquals(View.GONE, detail.findViewById(R.id.rd_progress_bar).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rd_result_layout).getVisibility());
    }

    @Test
    public void fullScreenViewerLoadsThePicture() throws Exception {
        Intent intent = new Intent(context, FullScreenImageActivity.class);
        intent.setData(Uri.parse("https://www.app.example/pictures/red.png"));
        // The picture URL goes in as the intent's data, the same way the detail screen hands a
        // picture to the viewer.
        ImageView image = (ImageView) launch(FullScreenImageActivity.class, intent).findViewById(R.id.fullscreen_image_view);
        // Picasso hands finished pictures over in batches, 200 ms apart by the Android clock
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() != null;
        });
        // A positive intrinsic width shows the drawable holds real image data, not just a non-null
        // object.
        assertTrue(image.getDrawable().getIntrinsicWidth() > 0);
    }
}
