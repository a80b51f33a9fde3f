package com.galsaren.dream11champions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

/**
 * The app's start, run as `mvn -q test -Dtest=StartApp` (the default test run skips it): with the
 * stand-in servers up and Picasso's provider in place, it launches the launcher activity, lets the
 * splash delay pass and prints the screen that opens.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Follows whatever activity the manifest marks as launcher rather than naming the splash.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records the next activity without creating it, so it is launched here from
        // the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        System.out.println("Started " + splash.getClass().getSimpleName() + ", then opened "
                + screen.getClass().getSimpleName() + " \"" + ((AppCompatActivity) screen).getSupportActionBar().getTitle() + "\":");
        print(screen.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead. Groups are walked depth-first, and other
            // views print nothing.
            System.out.println("  [" + (text.getText().length() > 0 ? text.getText() : text.getHint()) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
