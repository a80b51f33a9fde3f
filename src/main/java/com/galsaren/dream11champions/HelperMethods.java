/*
 * Static helpers shared by the activities: starting another activity, checking connectivity,
 * reading login values and converting a server time to local time. The three getters read the
 * private "LOGIN" preferences file and return null when a key was never stored.
 */
package com.galsaren.dream11champions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class HelperMethods {

    public static void redirectActivity(Context fromActivity, Class toActivity){
        Intent intent = new Intent(fromActivity, toActivity);
        fromActivity.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Counts as available only when an active network exists and reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getUsername(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UserName",null);
    }

    public static String getWebToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        return sharedPreferences.getString("ReqToken",null);
    }

    public static String getUserphone(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UserPhone",null);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" text as GMT+05:30 and writes the same pattern in the device
     * zone, so 19:30:00 becomes 14:00:00 on a device at GMT; it returns null if the text does not
     * parse.
     */
    public static String getLocalDateTime(String time){
        String finalTime = null;
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        simpleDateFormat2.setTimeZone(TimeZone.getDefault());

        try {
            finalTime = simpleDateFormat2.format(simpleDateFormat1.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalTime;
    }

}
