/*
 * Lists pro tips for one match, each with a readable posting time. The match id comes from the
 * host activity's intent. onCreateView caches the progress, empty and result panels and binds a
 * vertical RecyclerView to the tip list, then onViewCreated starts fetchProTips. Each object in
 * the returned JSON array supplies a tip text and an upload timestamp, which storeDataIntoList
 * turns into a TeamNewsModel whose title holds the formatted date. The reply then swaps the
 * progress panel for the result panel, or for the empty panel when the array is empty or the
 * request fails.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.galsaren.dream11champions.Adapters.ProTipsAdapter;
import com.galsaren.dream11champions.Models.TeamNewsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab03Fragment extends Fragment {

    private static final String mURL = "https://www.fantasy-tips.example/app_api/protips/";
    /**
     * Stays null when the intent has no extras, and fetchProTips then requests the endpoint with
     * the text null appended.
     */
    private String matchId = null;
    private RecyclerView recyclerView;
    /**
     * Created in the constructor and handed to ProTipsAdapter; the response handler clears and
     * refills this same instance.
     */
    private ArrayList<TeamNewsModel> proTiplist;
    private TreeMap<String,TeamNewsModel> proTipMap;
    private RelativeLayout progLayout;
    private RelativeLayout emptyLayout;
    private LinearLayout resultLayout;


    public Tab03Fragment()
    {
        proTiplist = new ArrayList<TeamNewsModel>();
        proTipMap = new TreeMap<>();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null) {
            matchId = bundle.getString("MatchId");
        }
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_tab03, container, false);
        // Cached so the panel helpers can toggle them from network callbacks without looking them
        // up again.
        progLayout = view.findViewById(R.id.protips_progress_layout);
        emptyLayout = view.findViewById(R.id.protips_empty_layout);
        resultLayout = view.findViewById(R.id.protips_result_layout);
        recyclerView = view.findViewById(R.id.rv_pro_tip_list);
        setRecyclerView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        fetchProTips(matchId);
    }

    private void setRecyclerView(View view)
    {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        ProTipsAdapter adapter = new ProTipsAdapter(proTiplist);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call makes a local request queue for this single request; the Snackbar retry calls back
     * with the current matchId field, not with the mid argument.
     */
    private void fetchProTips(String mid)
    {
        if(HelperMethods.isNetworkAvailable(getActivity())) {
            RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
            String url = mURL + mid;
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (response.length() == 0) {
                                showEmptyLayout();
                            } else {
                                try {
                                    // Cleared first so a repeated reply does not append duplicate
                                    // tips.
                                    proTiplist.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        // Both keys are required: getString throws JSONException
                                        // if either is missing, which ends the loop and keeps the
                                        // tips added before it.
                                        String article = jsonObject.getString("proTips");
                                        String timeStamp = jsonObject.getString("uploadTime");
                                        // The timestamp is passed first and the tip text second,
                                        // matching the parameter order of storeDataIntoList.
                                        storeDataIntoList(timeStamp, article);
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }
                                // Also runs after a parse failure, so the result panel shows
                                // whatever tips were stored.
                                changeLayout();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or HTTP error, timeouts included, ends on the empty
                            // panel.
                            showEmptyLayout();

                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Read when Volley sends the request and sent as a single Token header.
                    String token = HelperMethods.getWebToken(getActivity());
                    Map<String, String> header = new HashMap<>();
                    header.put("Token", token);
                    return header;
                }
            };
            mRequestQueue.add(jsonArrayRequest);
        }else
        {
            // getView() is null until onCreateView returns, so the first fetch waits for
            // onViewCreated.
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.protips_layout),R.string.network_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry_network, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchProTips(matchId);
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Writes one tip and its date straight into views of the fragment layout; the date is shown as
     * month abbreviation, day and year, without the time.
     */
    private void displayProtips(String article,String timestamp)
    {
        TextView protip_content = getView().findViewById(R.id .protips_content);
        protip_content.setText(article);
        TextView date_view = getView().findViewById(R.id.protips_date);

        // The timestamp must match this pattern; text in any other layout makes parse throw
        // ParseException, which is only logged, so the date view keeps its previous text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(timestamp);
            String date_str = (String) android.text.format.DateFormat.format("dd",date);
            String month_str = (String) android.text.format.DateFormat.format("MMM",date);
            String year_str = (String) android.text.format.DateFormat.format("yyyy",date);
            String final_date = "Posted on " + month_str + " " + date_str + " " + year_str;
            date_view.setText(final_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void showEmptyLayout() {
        progLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void changeLayout() {
        progLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one list entry. The title becomes "Posted on - ", then the month abbreviation, the
     * two-digit day and the four-digit year, then " at " followed by a second space and the time
     * as HH:mm:ss.
     */
    private void storeDataIntoList(String timeStamp,String article)
    {
        TeamNewsModel model = new TeamNewsModel();
        if(timeStamp != null)
        {
            // A new formatter is made on each call. A parse failure is only logged and leaves the
            // title unset, but the entry is still added with its text.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {

                Date date = simpleDateFormat.parse(timeStamp);
                String date_str = (String) android.text.format.DateFormat.format("dd",date);
                String month_str = (String) android.text.format.DateFormat.format("MMM",date);
                String year_str = (String) android.text.format.DateFormat.format("yyyy",date);
                String hour_str = (String) android.text.format.DateFormat.format("HH",date);
                String min_str = (String) android.text.format.DateFormat.format("mm",date);
                String secon_str = (String) android.text.format.DateFormat.format("ss",date);

                String final_date = "Posted on" + " - " + month_str + " " + date_str + " " + year_str
                        + " at "  + " " + hour_str + ":" + min_str + ":" + secon_str;
                model.setTitle(final_date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(article != null)
            model.setArticle(article);

        // Entries are appended in response order; the list is not sorted by time.
        proTiplist.add(model);
    }
}
