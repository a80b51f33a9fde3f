/*
 * Lists upcoming matches and the user's package status, and opens a match's content while kickoff
 * is still ahead. onCreate decodes the stored web token to get a numeric user id, then fires two
 * independent requests. One loads the fixtures, sorts them by date and time and hands them to
 * FixtureAdapter; the other looks up the package expiry for the stored phone number and shows it
 * in ac_dec. Tapping a row measures the time until kickoff and passes it to ContentActivity as the
 * remaining active time, or shows a toast once kickoff has passed. With no network, a snackbar's
 * retry repeats the same call.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixtureActivity extends AppCompatActivity {

    private static final String TAG = "FixtureActivity==";

    private static final String mURL = "https://www.fixtures-app.example/app_api/fixtures";
    private static final String mCheckPackage = "https://www.fixtures-app.example/app_api/check/package/";

    private RequestQueue mRequestQueue;
    private ListView fixtureView;
    private ProgressBar progressBar;
    private FixtureAdapter mFixtureAdapter;
    /**
     * Appended to by fetchMatches; ArrayAdapter keeps the list it is given, so the adapter works
     * over this same list.
     */
    List<Fixture> fixtureList = new ArrayList<>();
    private TextView message = null;
    private TextView ac_dec;
    /**
     * Stays 0 unless the decoded token has a '-' with a number before it.
     */
    private int userid = 0;
    /**
     * Stored token exactly as saved, sent as the Token header of the package check.
     */
    private String webtoken;

    /**
     * Base64-decoded text of webtoken, used only to pull out userid.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.title_fixture);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_fixture);

        fixtureView = findViewById(R.id.match_list);

        progressBar = findViewById(R.id.progressBar);
        message = findViewById(R.id.tv_message);
        ac_dec = findViewById(R.id.acc_dec);
        message.setVisibility(View.GONE);

        webtoken = HelperMethods.getWebToken(this);

        // Decodes the stored token as Base64 and reads the bytes as UTF-8 text.
        byte[] decode = Base64.decode(webtoken, Base64.DEFAULT);
        try {
            token = new String(decode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For a decoded token such as "42-abc" the dash is at index 2 and userid becomes 42; with
        // no dash userid stays 0, and parseInt accepts only an optional sign and digits before the
        // dash.
        int index=token.indexOf("-");

        if(index != -1){
            String fetchBy = token.substring(0,index);
            userid = Integer.parseInt(fetchBy);
        }

        // The two requests run independently and neither waits for the other; each one assigns a
        // new queue to mRequestQueue.
        fetchMatches();
        checkUserExpiryDate();

        fixtureView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the adapter's sorted list, so this is the fixture of the tapped
                // row.
                Fixture fixture = mFixtureAdapter.getItem(position);
                final String match_date_time = fixture.getmMatchDate()+" "+fixture.getmMatchTime();
                try {
                    // Milliseconds until kickoff, read in the GMT+05:30 zone; zero or less means
                    // the match has started or its date failed to parse, and then the row only
                    // shows a toast.
                    long total_time_diff = getTimeDifference(match_date_time);
                    Log.d(TAG, "total_time_diff>>>> " +total_time_diff);
                    if (total_time_diff>0){
                        String matchId = fixture.getmId();
                        String team1 = fixture.getmTeam1();
                        String team2 = fixture.getmTeam2();
                        Intent intent = new Intent(FixtureActivity.this, ContentActivity.class);
                        intent.putExtra("MatchId",matchId);
                        intent.putExtra("Team1",team1);
                        intent.putExtra("Team2",team2);
                        // ContentActivity counts down from this value and closes itself when it
                        // reaches zero.
                        intent.putExtra("remaining_active_time",total_time_diff);
                        startActivity(intent);
                    }else {
                        Toast.makeText(getApplicationContext(), "Match is disabled", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void fetchMatches(){
        if (HelperMethods.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            mRequestQueue = Volley.newRequestQueue(this);
            JsonArrayRequest request = new JsonArrayRequest(mURL, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // An empty array shows the "updated soon" message in place of an empty list.
                    if (response.length() != 0) {

                        progressBar.setVisibility(View.GONE);

                        try {
                            // Every element needs all six keys; a missing one throws
                            // JSONException, and the list is hidden behind the error message.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject res = (JSONObject)response.get(i);
                                String id = res.getString("id");
                                String title = res.getString("matchTitle");
                                String team1 = res.getString("team1");
                                String team2 = res.getString("team2");
                                String matchdate = res.getString("matchDate");
                                String matchtime = res.getString("matchTime");

                                Fixture fixture = new Fixture(id, title, team1, team2, matchdate, matchtime);
                                fixtureList.add(fixture);
                            }
                            // Sorted before the adapter is built, so rows appear in
                            // matchdateComparator's date-then-time order.
                            Collections.sort(fixtureList, Fixture.matchdateComparator);
                            setFixtureAdapter(fixtureList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessagetext("Something happend");
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        showMessagetext("Fixture will be updated soon.");
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request shows the same text as an empty feed.
                    showMessagetext("Fixture will be updated soon.");
                    progressBar.setVisibility(View.GONE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Read from preferences each time Volley builds the headers for this request.
                    String token = HelperMethods.getWebToken(getApplicationContext());
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Token", token);
                    return headers;
                }
            };
            mRequestQueue.add(request);
        } else {
            // The snackbar stays until the user taps retry, which calls fetchMatches again.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.fixture_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchMatches();
                }
            });
            snackbar.show();
        }

    }

    /**
     * Asks the server for the package tied to the stored phone number and shows its state in
     * ac_dec.
     */
    private void checkUserExpiryDate(){

        String userPhone = HelperMethods.getUserphone(FixtureActivity.this);

        if(HelperMethods.isNetworkAvailable(getApplicationContext())){
            mRequestQueue = Volley.newRequestQueue(this);
            // The phone is appended as the last path segment; if none is stored, the text "null"
            // is appended.
            String CHECK_URL = mCheckPackage+userPhone;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, CHECK_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        ac_dec.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // expiryDate is read before the status check, so a response without it
                        // goes to the JSONException branch even when status is "0".
                        String expiry_date = jsonObject.getString("expiryDate");

                        // Status "0" means no package; any other status parses expiryDate as
                        // yyyy-MM-dd.
                        if(status.equals("0")){
                            ac_dec.setText("No package available");
                        }else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // Formatting and then parsing today's date drops the time of day and
                            // leaves local midnight, so today and the expiry date compare as whole
                            // days.
                            Date date = sdf.parse(sdf.format(new Date()));
                            Date exdate = sdf.parse(expiry_date);
                            // Rebuilds the expiry as day/month/year for display.
                            String expDate = new SimpleDateFormat("dd").format(exdate)+"/"+new SimpleDateFormat("MM").format(exdate)+"/"+new SimpleDateFormat("yyyy").format(exdate);
                            // A package expiring today is still valid until the end of the day
                            if(exdate.compareTo(date) < 0){
                                ac_dec.setText("Package expired");
                            }else{
                                ac_dec.setText("Package Expires On : " + expDate+"  11:59 PM");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ac_dec.setText("No package avaiable");
                        Toast.makeText(getApplicationContext(), "Unreachable Server", Toast.LENGTH_SHORT).show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        ac_dec.setText("No package avaiable");
                        Toast.makeText(getApplicationContext(), "Cannot parse date", Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only changes the label; unlike the parse failures, it shows
                    // no toast.
                    ac_dec.setText("No package avaiable");
                    Log.d(TAG, "onErrorResponse: "+error.getMessage());
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Token", webtoken);
                    return headers;
                }
            };
            mRequestQueue.add(stringRequest);
        }else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.home_layout), R.string.network_not_available, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry_network, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkUserExpiryDate();
                }
            });
            snackbar.show();
        }

    }

    private void setFixtureAdapter(List<Fixture> fixtureList){
        // Each call builds a new adapter over the given list; its rows start their own countdowns.
        mFixtureAdapter = new FixtureAdapter(FixtureActivity.this, fixtureList);
        fixtureView.setAdapter(mFixtureAdapter);
    }

    private void showMessagetext(String msg){
        // Hides the list so the message takes its place; nothing here makes the list visible
        // again.
        fixtureView.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        message.setText(msg);
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" text in GMT+05:30 and subtracts the current instant, e.g. a
     * kickoff 90 minutes ahead gives 5,400,000; a parse failure returns 0, which the row click
     * treats as not active.
     */
    private long getTimeDifference(String match_date_time){
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        long total_time_diff = 0;
        try {
            Date actual_date = simpleDateFormat1.parse(match_date_time);
            Date current_date = new Date();
            total_time_diff = actual_date.getTime()-current_date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("-------error----------",e.getMessage());
        }
        return total_time_diff;
    }

}
