/*
 * Shows the team news list for one match. onCreateView reads the match id from the host activity's
 * intent extras, caches the progress, empty and result panels, and binds a vertical RecyclerView
 * to the news list; onViewCreated then starts fetchTeamNews. That method sends a GET with a Token
 * header and the match id appended to the endpoint. It turns each object of the returned JSON
 * array into a TeamNewsModel in the list, then swaps the progress panel for the result panel or
 * the empty panel. With no network it shows an indefinite Snackbar whose retry action repeats the
 * fetch.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.galsaren.dream11champions.Adapters.TeamNewsAdapter;
import com.galsaren.dream11champions.Models.TeamNewsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab01Fragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Created once in the constructor and kept for the fragment's life; setRecyclerView hands this
     * same instance to the adapter, and the response handler clears and refills it.
     */
    private ArrayList<TeamNewsModel> teamNewslist;
    /**
     * Base endpoint; fetchTeamNews appends the match id by plain concatenation, so a null id
     * yields a URL ending in the text null.
     */
    private static final String mURL = "https://www.fantasy-tips.example/app_api/teamnews/";
    private RequestQueue mRequestQueue;
    private static final String TAG="TEAM NEWS";
    /**
     * Stays null unless the host activity's intent carries a "MatchId" extra; it is read again on
     * each onCreateView.
     */
    private String matchId;
    private RelativeLayout progLayout;
    private RelativeLayout emptyLayout;
    private LinearLayout resultLayout;

    public Tab01Fragment() {
        // Required empty public constructor
        teamNewslist = new ArrayList<TeamNewsModel>();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The id comes from the activity's intent rather than from fragment arguments, so all
        // three tabs in the same activity read the same match.
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null)
        {
            matchId = bundle.getString("MatchId");
        }
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_tab01, container, false);
        // Cached here because showEmptyLayout and changeLayout run later from network callbacks
        // and only toggle visibility on these views.
        progLayout = view.findViewById(R.id.teamnews_progress_layout);
        emptyLayout = view.findViewById(R.id.teamnews_empty_layout);
        resultLayout = view.findViewById(R.id.teamnews_result_layout);
        recyclerView = view.findViewById(R.id.rv_team_news_list);
        setRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        fetchTeamNews(matchId);
    }

    private void setRecyclerView()
    {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        TeamNewsAdapter adapter = new TeamNewsAdapter(teamNewslist);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends one GET for the given match and updates the panels when the reply arrives; each call
     * builds a new Volley request queue, so every Snackbar retry starts a separate queue.
     */
    private void fetchTeamNews(String mid)
    {
        if(HelperMethods.isNetworkAvailable(getActivity())) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
            String url = mURL + mid;
            System.out.println("team news url trace --------------" + url);
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // An empty array counts as no news: the progress panel is hidden, the
                            // empty panel is shown and the list is left untouched.
                            if (response.length() == 0) {
                                showEmptyLayout();
                            } else {
                                try {
                                    // Clearing first keeps a repeated response from appending
                                    // duplicates to the list the adapter was given.
                                    teamNewslist.clear();
                                    System.out.println("team news json array trace---------" + response.toString());
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        // getString throws JSONException when a key is absent; the
                                        // loop then stops, the items already added stay, and the
                                        // catch below only logs the error.
                                        String article = jsonObject.getString("newsArticle");
                                        String image = jsonObject.getString("image");
                                        storeDataIntoList(article,image);
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                    Log.d(TAG, "onResponse: " + e.getMessage());
                                }
                                // Runs after a parse failure too, so a partly read array still
                                // shows the result panel with whatever entries were stored.
                                changeLayout();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, such as an HTTP error status or a timeout, ends
                            // on the empty panel; nothing is retried automatically.
                            showEmptyLayout();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley calls this when it sends the request, so the token is read at that
                    // moment and sent as a single Token header.
                    String token = HelperMethods.getWebToken(getActivity());
                    Map<String, String> header = new HashMap<>();
                    header.put("Token", token);
                    return header;
                }
            };
            mRequestQueue.add(jsonArrayRequest);
        }else
        {
            // Uses getView(), so the first fetch waits for onViewCreated.
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.teamnews_layout),R.string.network_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry_network, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchTeamNews(matchId);
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Both panel helpers use the views cached in onCreateView, so they depend on that method
     * having run first.
     */
    private void showEmptyLayout() {
        progLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void changeLayout() {
        progLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Null checks leave the model's defaults in place for missing fields; getString never returns
     * null, so in fetchTeamNews they never apply.
     */
    private void storeDataIntoList(String article,String image)
    {
        TeamNewsModel model = new TeamNewsModel();
        if(article != null)
            model.setArticle(article);
        if(image != null)
            model.setImage_str(image);
        teamNewslist.add(model);
    }
}
