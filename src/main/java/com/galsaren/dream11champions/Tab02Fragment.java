/*
 * Shows up to six team images for one match and opens any of them full screen when tapped.
 * onCreateView reads the match id from the activity's intent and inflates the layout.
 * onViewCreated looks up the six ImageViews through the activity, attaches click listeners and
 * starts fetchTeam. The reply is one JSON object with keys img1 to img6; each value is stored in
 * the matching field, and each value other than the text "null" makes its frame visible and is
 * loaded by Picasso into its holder. The fields img1 to img6 are shared between the response
 * handler, which writes them, and the click listeners, which read them.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab02Fragment extends Fragment{

    /**
     * Base endpoint; fetchTeam appends the match id by plain concatenation.
     */
    private static final String mURL = "https://www.fantasy-tips.example/app_api/team/";
    private RequestQueue mRequestQueue;
    /**
     * The six holders are looked up in onViewCreated and again in displayImages, each time through
     * the activity.
     */
    ImageView imageHolder;
    ImageView imageHolder2;
    ImageView imageHolder3;
    ImageView imageHolder4;
    ImageView imageHolder5;
    ImageView imageHolder6;
    /**
     * Null unless the activity's intent has extras containing "MatchId"; the Snackbar retry reads
     * this field again.
     */
    private String matchId;
    /**
     * Image URLs from the latest reply, null until one arrives; each click listener reads its
     * field when tapped, not when attached, so it opens whatever URL has been stored by then.
     */
    private String img1,img2,img3,img4,img5,img6;

    public Tab02Fragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null)
        {
            matchId = bundle.getString("MatchId");
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab02, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Looked up through the activity rather than through the view passed in, so these lookups
        // depend on the activity's hierarchy containing the holder ids.
        imageHolder = getActivity().findViewById(R.id.team_image_holder1);
        imageHolder2 = getActivity().findViewById(R.id.team_image_holder2);
        imageHolder3 = getActivity().findViewById(R.id.team_image_holder3);
        imageHolder4 = getActivity().findViewById(R.id.team_image_holder4);
        imageHolder5 = getActivity().findViewById(R.id.team_image_holder5);
        imageHolder6 = getActivity().findViewById(R.id.team_image_holder6);
        // On the first pass img1 is still null and "null".equals(null) is false, so the test
        // passes and the listener is attached; the listener is skipped only when a reply has
        // already stored the text "null".
        if(!"null".equals(img1))
        {
            imageHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullImage(img1);
                }
            });
        }
        if(!"null".equals(img2))
        {
            imageHolder2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullImage(img2);
                }
            });
        }
        if(!"null".equals(img3))
        {
            imageHolder3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullImage(img3);
                }
            });
        }
        if(!"null".equals(img4))
        {
            imageHolder4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullImage(img4);
                }
            });
        }
        if(!"null".equals(img5))
        {
            imageHolder5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullImage(img5);
                }
            });
        }
        if(!"null".equals(img6))
        {
            imageHolder6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullImage(img6);
                }
            });
        }
        // The response callbacks look views up through the activity, which holds the layout by now.
        fetchTeam(matchId);
    }

    /**
     * Requests the body as a plain string so it can be compared with the text "null" before any
     * JSON parsing; a fresh request queue is built on each call.
     */
    private void fetchTeam(String mid)
    {
        if(HelperMethods.isNetworkAvailable(getActivity())) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
            String url = mURL + mid;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // the fragment may have left its activity before the reply came
                            if(getActivity() == null) return;
                            // A body that is exactly null means there is no team for this match,
                            // and the handler goes straight to the empty panel.
                            if(response.equals("null")){
                                showEmptyLayout();
                            }else {
                                try {
                                    // A missing key or a body that is not an object raises
                                    // JSONException. Fields set before that point keep their new
                                    // values, displayTeamFeed is not reached so no image is shown,
                                    // and the result panel still appears below.
                                    JSONObject imageObj = new JSONObject(response);
                                     img1 = imageObj.getString("img1");
                                     img2 = imageObj.getString("img2");
                                     img3 = imageObj.getString("img3");
                                     img4 = imageObj.getString("img4");
                                     img5 = imageObj.getString("img5");
                                     img6 = imageObj.getString("img6");
                                    displayTeamFeed("", img1, img2, img3, img4, img5, img6);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reached on success and after a parse failure alike, so the
                                // progress panel is hidden in both cases.
                                changeLayout();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                   if(getActivity() == null) return;
                   // Any Volley failure, HTTP error or timeout included, ends on the empty panel.
                   showEmptyLayout();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley calls this when it sends the request; the token is read then and sent
                    // as a single Token header, as in the other tabs.
                    String token = HelperMethods.getWebToken(getActivity());
                    Map<String, String> header = new HashMap<>();
                    header.put("Token", token);
                    return header;
                }
            };
            mRequestQueue.add(stringRequest);
        }else
        {
            // As in the other tabs, getView() is set by the time onViewCreated makes the first
            // fetch.
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.team_layout),R.string.network_not_available, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry_network, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchTeam(matchId);
                        }
                    });
            snackbar.show();
        }
    }
    /**
     * Looks the panels up through the activity on each call instead of caching them; the callers
     * check getActivity() first because it is null once the fragment is detached.
     */
    private void showEmptyLayout() {
        RelativeLayout progLayout = getActivity().findViewById(R.id.team_progress_layout);
        RelativeLayout emptyLayout = getActivity().findViewById(R.id.team_empty_layout);
        progLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void changeLayout() {
        RelativeLayout progLayout = getActivity().findViewById(R.id.team_progress_layout);
        LinearLayout resultLayout = getActivity().findViewById(R.id.team_result_layout);
        progLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tests each URL against the text "null" and passes the rest to displayImages with its slot
     * number. For example, with img2 and img5 equal to "null", slots 1, 3, 4 and 6 are shown, and
     * frames 2 and 5 keep the visibility set in the layout.
     */
    private void displayTeamFeed(String header,String img1,String img2,String img3,String img4,String img5,String img6)
    {
        if(!"null".equals(img1))
        {
            displayImages(img1,1);
        }
        if(!"null".equals(img2))
        {
            displayImages(img2,2);
        }
        if(!"null".equals(img3))
        {
            displayImages(img3,3);
        }
        if(!"null".equals(img4))
        {
            displayImages(img4,4);
        }
        if(!"null".equals(img5))
        {
            displayImages(img5,5);
        }
        if(!"null".equals(img6))
        {
            displayImages(img6,6);
        }
    }
    /**
     * Maps a slot number to its frame and holder ids. The frame is made visible before Picasso
     * starts its asynchronous load, so the frame appears even if the image never loads.
     */
    private void displayImages(String url,int position)
    {
        switch (position)
        {
            case 1:
                FrameLayout frame1 = getActivity().findViewById(R.id.team_image_frame1);
                frame1.setVisibility(View.VISIBLE);
                // Reassigning the field only refreshes the reference; the click listener attached
                // in onViewCreated stays on the same view.
                imageHolder = getActivity().findViewById(R.id.team_image_holder1);
                Picasso.get()
                        .load(url)
                        .into(imageHolder);
                break;
            case 2:
                FrameLayout frame2 = getActivity().findViewById(R.id.team_image_frame2);
                frame2.setVisibility(View.VISIBLE);
                imageHolder2 = getActivity().findViewById(R.id.team_image_holder2);
                Picasso.get()
                        .load(url)
                        .into(imageHolder2);
                break;
            case 3:
                FrameLayout frame3 = getActivity().findViewById(R.id.team_image_frame3);
                frame3.setVisibility(View.VISIBLE);
                imageHolder3 = getActivity().findViewById(R.id.team_image_holder3);
                Picasso.get()
                        .load(url)
                        .into(imageHolder3);
                break;
            case 4:
                FrameLayout frame4 = getActivity().findViewById(R.id.team_image_frame4);
                frame4.setVisibility(View.VISIBLE);
                imageHolder4 = getActivity().findViewById(R.id.team_image_holder4);
                Picasso.get()
                        .load(url)
                        .into(imageHolder4);
                break;
            case 5:
                FrameLayout frame5 = getActivity().findViewById(R.id.team_image_frame5);
                frame5.setVisibility(View.VISIBLE);
                imageHolder5 = getActivity().findViewById(R.id.team_image_holder5);
                Picasso.get()
                        .load(url)
                        .into(imageHolder5);
                break;
            case 6:
                FrameLayout frame6= getActivity().findViewById(R.id.team_image_frame6);
                frame6.setVisibility(View.VISIBLE);
                imageHolder6 = getActivity().findViewById(R.id.team_image_holder6);
                Picasso.get()
                        .load(url)
                        .into(imageHolder6);
                break;
            // Only reached with a position outside 1..6, which displayTeamFeed never passes.
            default:
                Log.v("URL is","no string");
                break;
        }
    }

    /**
     * Uri.parse does not validate, so any stored string becomes the data Uri of the intent that
     * starts FullScreenImageActivity.
     */
    private void showFullImage(String url)
    {
        Uri imageUri = Uri.parse(url);
        Intent full_screen_intent = new Intent(getActivity(),FullScreenImageActivity.class);
        full_screen_intent.setData(imageUri);
        startActivity(full_screen_intent);
    }
}
