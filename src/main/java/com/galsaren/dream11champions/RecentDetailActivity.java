/*
 * Shows up to six images for one recent post whose id and title arrive as intent extras. onCreate
 * sets the title, binds six image views and a progress bar, and calls fetchRecentDetails, which
 * GETs the endpoint with the id appended and a Token header. A successful response fills mImg1 to
 * mImg6. displayRecentFeeds then passes each slot whose value is not the text null through
 * displayImages and loadImages, and the result layout is revealed. Tapping an image view opens its
 * URL in FullScreenImageActivity.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentDetailActivity extends AppCompatActivity {

    /**
     * Base path ending in a slash; the post id is appended directly, so id 42 gives
     * .../check/recent/42.
     */
    private static final String mURL = "https://www.app.example/app_api/check/recent/";

    private String recentId;
    private String recentTitle;
    /**
     * Image URLs from the latest response. A JSON null comes back from getString as the
     * four-letter text null, which marks an empty slot.
     */
    private String mImg1, mImg2, mImg3, mImg4, mImg5, mImg6;

    /**
     * Views in slot order 1 to 6, matching img1 to img6 and image_frame1 to image_frame6.
     */
    private ImageView imageHolder, imageHolder2, imageHolder3, imageHolder4, imageHolder5, imageHolder6;
    private ProgressBar rd_progress_bar;

    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing RecentId extra leaves recentId null, and the request URL then ends in the
            // text null.
            recentId    = extras.getString("RecentId");
            recentTitle = extras.getString("RecentTitle");
        }

        // The action bar is used without a check, so the theme must supply one.
        getSupportActionBar().setTitle(recentTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_recent_detail);
        imageHolder     = findViewById(R.id.image_holder1);
        imageHolder2    = findViewById(R.id.image_holder2);
        imageHolder3    = findViewById(R.id.image_holder3);
        imageHolder4    = findViewById(R.id.image_holder4);
        imageHolder5    = findViewById(R.id.image_holder5);
        imageHolder6    = findViewById(R.id.image_holder6);
        rd_progress_bar = findViewById(R.id.rd_progress_bar);

        // Fetch Recent Details
        fetchRecentDetails();

        // Zoom Images if available
        if (mImg1 != "null") {
            imageHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at tap time, not when the listener is attached, so a tap
                    // uses whatever URL the latest response stored.
                    showFullImage(mImg1);
                }
            });
        }

        if (mImg2 != "null") {
            imageHolder2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFullImage(mImg2);
                }
            });
        }

        if (mImg3 != "null") {
            imageHolder3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFullImage(mImg3);
                }
            });
        }

        if (mImg4 != "null") {
            imageHolder4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFullImage(mImg4);
                }
            });
        }

        if (mImg5 != "null") {
            imageHolder5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFullImage(mImg5);
                }
            });
        }

        if (mImg6 != "null") {
            imageHolder6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFullImage(mImg6);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void fetchRecentDetails() {
        // Get and Check the Internet connection
        if (HelperMethods.isNetworkAvailable(getApplicationContext())) {
            // Fetch Data
            rd_progress_bar.setVisibility(View.VISIBLE);
            // A fresh request queue is created on each call, including snackbar retries.
            mRequestQueue = Volley.newRequestQueue(this);
            String fetchURL = mURL+recentId;
            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET, fetchURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject  = new JSONObject(response);

                        // All six keys must be present; any missing key throws, leaving every
                        // image hidden and telling the user that something went wrong.
                        mImg1 = jsonObject.getString("img1");
                        mImg2 = jsonObject.getString("img2");
                        mImg3 = jsonObject.getString("img3");
                        mImg4 = jsonObject.getString("img4");
                        mImg5 = jsonObject.getString("img5");
                        mImg6 = jsonObject.getString("img6");

                        // The progress bar is not hidden here; only the loadImages callbacks and
                        // the error paths hide it.
                        displayRecentFeeds();
                        showResultLayout();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.errorMessage, Toast.LENGTH_SHORT).show();
                        rd_progress_bar.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error shows a generic message and hides the spinner, with
                    // no retry offered.
                    Toast.makeText(getApplicationContext(), R.string.errorMessage, Toast.LENGTH_SHORT).show();
                    rd_progress_bar.setVisibility(View.GONE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Read when Volley sends the request, so it carries the token stored at that
                    // moment.
                    String mWebToken = HelperMethods.getWebToken(getApplicationContext());
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Token", mWebToken);
                    return headers;
                }
            };
            mRequestQueue.add(stringRequest);
        } else {
            // Offer a retry while offline
            Snackbar snackbar = Snackbar.make(findViewById(R.id.recent_detail_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchRecentDetails();
                }
            });
            snackbar.show();
        }
    }

    /**
     * The slots are checked independently, so a post with only img1 and img3 set shows frames 1
     * and 3 and leaves the rest hidden. Writing the check as "null".equals also copes with a field
     * that is still null.
     */
    private void displayRecentFeeds() {

        if (!"null".equals(mImg1)) {
            displayImages(mImg1, 1);
        }

        if (!"null".equals(mImg2)) {
            displayImages(mImg2, 2);
        }

        if (!"null".equals(mImg3)) {
            displayImages(mImg3, 3);
        }

        if (!"null".equals(mImg4)) {
            displayImages(mImg4, 4);
        }

        if (!"null".equals(mImg5)) {
            displayImages(mImg5, 5);
        }

        if (!"null".equals(mImg6)) {
            displayImages(mImg6, 6);
        }
    }

    /**
     * Maps a slot number to its frame and image view, and makes the frame visible before the image
     * starts loading.
     */
    private void displayImages(String url, int id) {
        switch (id) {
            case 1:
                FrameLayout imageFrame1 = findViewById(R.id.image_frame1);
                imageFrame1.setVisibility(View.VISIBLE);
                loadImages(url, imageHolder);
                break;
            case 2:
                FrameLayout imageFrame2 = findViewById(R.id.image_frame2);
                imageFrame2.setVisibility(View.VISIBLE);
                loadImages(url, imageHolder2);
                break;
            case 3:
                FrameLayout imageFrame3 = findViewById(R.id.image_frame3);
                imageFrame3.setVisibility(View.VISIBLE);
                loadImages(url, imageHolder3);
                break;
            case 4:
                FrameLayout imageFrame4 = findViewById(R.id.image_frame4);
                imageFrame4.setVisibility(View.VISIBLE);
                loadImages(url, imageHolder4);
                break;
            case 5:
                FrameLayout imageFrame5 = findViewById(R.id.image_frame5);
                imageFrame5.setVisibility(View.VISIBLE);
                loadImages(url, imageHolder5);
                break;
            case 6:
                FrameLayout imageFrame6 = findViewById(R.id.image_frame6);
                imageFrame6.setVisibility(View.VISIBLE);
                loadImages(url, imageHolder6);
                break;
            // displayRecentFeeds only passes 1 to 6, so this branch only logs.
            default:
                Log.v("URL is", "no string");
                break;
        }
    }

    private void showFullImage(String url) {
        // The URL travels as the intent's data URI rather than as an extra.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(RecentDetailActivity.this, FullScreenImageActivity.class);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Only reveals the result layout; the spinner is left to the image callbacks.
     */
    private void showResultLayout() {
        LinearLayout resultLayout = findViewById(R.id.rd_result_layout);
        resultLayout.setVisibility(View.VISIBLE);
    }

    // Try the cached image first, then fall back to the network
    private void loadImages(final String url, final ImageView holder) {
        // NetworkPolicy.OFFLINE restricts this first load to Picasso's cache, so a cache miss goes
        // to onError. Both callbacks hide the single shared progress bar, so the first slot to
        // finish or fail hides it for all of them.
        Picasso.get()
                .load(url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(holder, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                rd_progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                rd_progress_bar.setVisibility(View.GONE);
                // The second load uses the default policy and has no callback, so if it fails the
                // holder stays blank and no message is shown.
                Picasso.get().load(url).into(holder);
            }
        });
    }
}
