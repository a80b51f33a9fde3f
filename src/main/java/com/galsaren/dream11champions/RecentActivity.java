/*
 * Lists recent posts fetched as a JSON array and opens a detail screen for the tapped one.
 * onCreate binds the views and calls fetchRecentList, which checks connectivity and sends a Volley
 * request with a Token header. Each element of the response becomes a Recent in recentList, which
 * is wrapped by a new RecentAdapter before the result layout is shown. When offline, an indefinite
 * snackbar offers a retry that calls fetchRecentList again. Tapping a row sends that row's id and
 * title to RecentDetailActivity as extras.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentActivity extends AppCompatActivity {

    /**
     * Endpoint that returns the post array; it takes no parameters.
     */
    private static final String mURL = "https://www.app.example/app_api/recent";

    private RelativeLayout progLayout;
    private RelativeLayout emptyLayout;
    private LinearLayout resultLayout;
    private ProgressBar progressBar;

    /**
     * Created once per activity, and every parsed element of every response is appended to it; the
     * adapter reads this same list.
     */
    List<Recent> recentList = new ArrayList<>();
    ListView recentListView;
    RecentAdapter recentAdapter;
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.title_recent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_recent);
        recentListView = findViewById(R.id.recent_list);
        progLayout     = findViewById(R.id.progress_layout);
        emptyLayout    = findViewById(R.id.recent_empty_layout);
        resultLayout   = findViewById(R.id.recent_result_layout);
        progressBar    = findViewById(R.id.ar_progress_bar);

        // Call the Recent Posts
        fetchRecentList();

        // No rows exist until a response has built the adapter, so recentAdapter is always set by
        // the time a row can be tapped.
        recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Recent currentResult = recentAdapter.getItem(i);
                String id = currentResult.getmRecentId();
                String title = currentResult.getmRecentTitle();
                Intent intent = new Intent(RecentActivity.this, RecentDetailActivity.class);
                // RecentDetailActivity reads its extras back under these same two keys.
                intent.putExtra("RecentId", id);
                intent.putExtra("RecentTitle", title);
                startActivity(intent);
            }
        });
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

    private void fetchRecentList() {
        // Get and Check the Internet connection
        if (HelperMethods.isNetworkAvailable(getApplicationContext())) {
            // Fetch data
            progressBar.setVisibility(View.VISIBLE);
            // A new request queue is created on every call, including each retry from the
            // snackbar.
            mRequestQueue = Volley.newRequestQueue(this);
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mURL,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // An empty array only shows a toast; the result layout stays hidden.
                            if (response.length() == 0) {
                                Toast.makeText(RecentActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        // Each element needs id, title and time keys. A missing
                                        // key makes getString throw, which ends the loop but keeps
                                        // the rows already added and shown.
                                        JSONObject c = (JSONObject) response.get(i);
                                        String postId = c.getString("id");
                                        String postTitle = c.getString("title");
                                        String postDate = c.getString("time");

                                        // Create a new {@link Recent} object
                                        Recent recentObjs = new Recent(postId, postTitle,postDate);
                                        recentList.add(recentObjs);
                                        // The adapter is rebuilt and the result layout shown once
                                        // per element. With three elements, for example, the list
                                        // is set three times, and the last adapter holds all three
                                        // rows.
                                        setRecentAdapter(recentList);

                                        showResultLayout();
                                    }
                                } catch (JSONException e) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                            // This runs after the empty path, the filled path and a parse failure
                            // alike, so the spinner is hidden in every onResponse case.
                            progressBar.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors only hide the spinner; no message or retry is
                    // offered.
                    progressBar.setVisibility(View.GONE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Volley calls getHeaders when it sends the request, so the header carries the
                    // token stored at that moment.
                    String mWebToken = HelperMethods.getWebToken(getApplicationContext());
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Token", mWebToken);
                    return headers;
                }
            };
            mRequestQueue.add(jsonArrayRequest);
        } else {
            // Offer a retry while offline
            Snackbar snackbar = Snackbar.make(findViewById(R.id.recent_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchRecentList();
                }
            });
            snackbar.show();
        }
    }

    /**
     * Wraps the list it is given, which is always the shared recentList, and replaces the list
     * view's previous adapter.
     */
    private void setRecentAdapter(List<Recent> recentList) {
        recentAdapter = new RecentAdapter(RecentActivity.this, recentList);
        recentListView.setAdapter(recentAdapter);
    }

    /**
     * Swaps the progress and empty layouts for the result layout.
     */
    private void showResultLayout() {
        resultLayout.setVisibility(View.VISIBLE);
        progLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }
}
