/*
 * Adapts a list of Recent posts to list rows showing each title and a reformatted posting date.
 * getView reuses a recycled row when it is given one, or else inflates list_recent. It then sets
 * the title and turns the stored date text into a "Posted on" line.
 */
package com.galsaren.dream11champions;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentAdapter extends ArrayAdapter<Recent> {

    /**
     * This is custom constructor
     * @param context
     * @param recentList
     */
    public RecentAdapter(@NonNull Activity context, @NonNull List<Recent> recentList) {
        // The layout resource is 0 because getView inflates and fills its own row instead of using
        // ArrayAdapter's default text view.
        super(context, 0, recentList);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View listItemView = convertView;
        // A recycled row still shows the text of its previous item, so both text views are
        // overwritten below for every position.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.list_recent, parent, false);
        }

        // Get the current item
        Recent currentRecent = getItem(position);

        // Assign the Recent Title
        TextView recentTitle = listItemView.findViewById(R.id.recent_name);
        recentTitle.setText(currentRecent.getmRecentTitle());

        // Format and Show the Recent posted Date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TextView recentDate = listItemView.findViewById(R.id.recent_date);
        try {
            // If parsing fails the exception is printed and the date view is emptied.
            Date date = inputFormat.parse(currentRecent.getmRecentDate());
            // Day is two digits and MMM gives the short month name, so a day 5 in the third month
            // reads "Posted on Mar 05" followed by the year.
            String day          = (String) android.text.format.DateFormat.format("dd",   date);
            String monthString  = (String) android.text.format.DateFormat.format("MMM",  date);
            String year         = (String) android.text.format.DateFormat.format("yyyy", date);

            // Set the Recent Date
            recentDate.setText("Posted on " + monthString + " " + day + " " + year);

        } catch (ParseException e) {
            e.printStackTrace();
            recentDate.setText("");
        }
        return listItemView;
    }
}
