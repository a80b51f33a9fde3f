/*
 * Turns each Fixture into a list row showing the title, both teams, kickoff in the device's time
 * zone and, for a match less than a day away, a live countdown. getView converts the server's
 * GMT+05:30 date-time to local time and formats it as a 12-hour clock, then computes the
 * milliseconds until kickoff. A row inside the 24-hour window gets a CountDownTimer stored in the
 * remaining-time view's tag. When the ListView recycles that row, the previous fixture's timer is
 * cancelled before the new one starts.
 */
package com.galsaren.dream11champions;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FixtureAdapter extends ArrayAdapter<Fixture>{

    private static final String TAG = "FixtureAdapter====";

    public FixtureAdapter(@NonNull Activity context, @NonNull List<Fixture> fixtures) {
        // Resource id 0 because getView inflates its own row layout.
        super(context, 0, fixtures);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View listItemView = convertView;
        // A recycled row comes in as convertView; the timer it still carries is cancelled further
        // down.
        if(listItemView == null){
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.list_fixtures, parent, false);
        }

        Fixture fixture = getItem(position);

        TextView tv_title = listItemView.findViewById(R.id.title_view);
        TextView tv_team1 = listItemView.findViewById(R.id.team1_view);
        TextView tv_team2 = listItemView.findViewById(R.id.team2_view);
        TextView tv_matchdate = listItemView.findViewById(R.id.match_date_view);
        TextView tv_activetime = listItemView.findViewById(R.id.unlock_time);
        TextView tv_remainingTime = listItemView.findViewById(R.id.remaining_time);
        LinearLayout lnr_countdown = listItemView.findViewById(R.id.countdown_timer);

        tv_title.setText(fixture.getmTitle());
        tv_team1.setText(fixture.getmTeam1());
        tv_team2.setText(fixture.getmTeam2());

        String actual_Date = fixture.getmMatchDate();
        String actual_time = fixture.getmMatchTime();
        String actual_date_time = actual_Date+" "+actual_time;

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        simpleDateFormat2.setTimeZone(TimeZone.getDefault());

        try {
            // Parsing in GMT+05:30 and formatting in the device zone shifts the clock, e.g.
            // 19:30:00 at +05:30 becomes 14:00:00 on a device at GMT, and that is the time the row
            // shows.
            String formattedTime = simpleDateFormat2.format(simpleDateFormat1.parse(actual_date_time));
            // Reparsed in the default zone, so the Date holds the local wall time just produced
            // and the field formats below read it back unchanged.
            Date formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(formattedTime);
            String date = (String) DateFormat.format("dd", formattedDate);
            String month = (String) DateFormat.format("MMM", formattedDate);
            String year = (String) DateFormat.format("yyyy", formattedDate);

            String time = (String) DateFormat.format("HH", formattedDate);
            String minute = (String) DateFormat.format("mm", formattedDate);
            int hour = Integer.parseInt(time);
            // Maps the 24-hour hour to 12-hour: 0 shows as 12 AM, 12 as 12 PM and 15 as 3 PM, with
            // minutes keeping their leading zero.
            if (hour>=12){
                tv_matchdate.setText(month+" "+date+" "+year+" - "+String.valueOf(hour>12 ? hour-12 : hour)+":"+minute+" PM");
            }else {
                tv_matchdate.setText(month+" "+date+" "+year+" - "+String.valueOf(hour==0 ? 12 : hour)+":"+minute+" AM");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Computed from the original GMT+05:30 text, separate from the display conversion above.
        long total_time_diff = getTimeDifference(actual_date_time);

        // Every row gets the ACTIVE label, whatever its time.
        tv_activetime.setText("ACTIVE");
        // a reused row stops the countdown of the fixture it showed before
        if (tv_remainingTime.getTag() != null){
            ((CountDownTimer) tv_remainingTime.getTag()).cancel();
        }
        // 24*60*60*1000 is 86,400,000 ms, so a match 25 hours away or already started hides the
        // countdown block.
        if (total_time_diff>0 && total_time_diff<(24*60*60*1000)){

            // The returned timer goes in the tag, so the next bind of this row can cancel it.
            tv_remainingTime.setTag(setActiveTimer(total_time_diff, tv_remainingTime));
            lnr_countdown.setVisibility(View.VISIBLE);
        }else {
            lnr_countdown.setVisibility(View.GONE);
        }

        return listItemView;
    }


    /**
     * Same calculation as FixtureActivity's: GMT+05:30 kickoff minus now in milliseconds, or 0 if
     * the text does not parse.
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

    /**
     * The timer starts at once and is returned so the caller can keep it and cancel it later.
     */
    private CountDownTimer setActiveTimer (long time, final TextView tv_remainingTime) {
        return new CountDownTimer(time, 1000) {

            long seconds = 0;
            long minutes = 0;
            long hours = 0;
            String remaining = "";

            public void onTick(long millisUntilFinished) {
                try {

                    // E.g. 5,025,000 ms gives 1 hour, the remainder of 1,425,000 gives 23 minutes
                    // and 45,000 gives 45 seconds, shown as "1h: 23m:45s".
                    hours = millisUntilFinished/ (60 * 60 * 1000);
                    millisUntilFinished = millisUntilFinished % (60 * 60 * 1000);
                    minutes = millisUntilFinished / (60 * 1000);
                    millisUntilFinished = millisUntilFinished % (60 * 1000);
                    seconds = millisUntilFinished / 1000;

                    remaining = hours+"h: "+minutes+"m:"+seconds+"s";

                    tv_remainingTime.setText(remaining);

                }catch (Exception e){
                    Log.d(TAG, "Exception: " +e.getMessage());
                }
            }

            public void onFinish() {
                // Shown once the countdown reaches zero; the row keeps this text until it is bound
                // again.
                tv_remainingTime.setText("MATCH DISABLED");
            }
        }.start();

    }
}
