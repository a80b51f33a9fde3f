/*
 * Robolectric base class. Before each test it starts the Backend, takes the application context
 * and registers Picasso's provider under the app's authority. Helpers launch activities and drain
 * the main looper, poll conditions while answers arrive from the backend's threads, switch the
 * network on or off, read the Retry snackbar and pull OTPs from the backend's outbox. loginAs
 * writes the same LOGIN preferences that LoginActivity writes, so screens open as a logged-in
 * user.
 */
package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Backend;

/**
 * Runs each test against the stand-in backend, with the host's part done (Picasso's provider).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Credentials the tests log in with through backend.login.
     */
    static final String SEED_PHONE = "9876543210";
    static final String SEED_PASSWORD = "cricket11";
    /**
     * Seeded from the clock so separate runs start at different numbers; newPhone keeps it to five
     * digits.
     */
    private static int nextPhone = (int) (System.nanoTime() % 100000);

    Backend backend;
    Context context;

    @Before
    public void startHost() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // Picasso.get() relies on this provider having run, so it is set up by hand under the
        // app's provider authority.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.galsaren.dream11champions.com.squareup.picasso");
    }

    /** A phone number that no account has yet. */
    static synchronized String newPhone() {
        // Example: nextPhone 42 gives "7000000042", always ten digits like the login check
        // requires. Synchronized so parallel callers never get the same number; numbers repeat
        // only after 100000 calls.
        return "70000" + String.format("%05d", nextPhone++ % 100000);
    }

    /** Stores what LoginActivity stores after a real login with the stand-in. */
    void loginAs(String phone, String password) throws Exception {
        // Uses whatever name, phone and token the backend returns, so later requests carry a token
        // the backend issued.
        JSONObject user = backend.login(phone, password);
        context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit()
                .putBoolean("LoginStatus", true)
                .putString("UserName", user.getString("name"))
                .putString("UserPhone", user.getString("phone"))
                .putString("ReqToken", user.getString("token"))
                .apply();
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() runs create, start, resume and visible; idle() then runs the main-thread work
        // they posted.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller.get();
    }

    static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    static void idle() {
        // Runs every main-looper task due now without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (answers come from the server's threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds. Each round idles the looper and sleeps 10 ms so background
        // threads can deliver answers.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
            Thread.sleep(10);
        }
    }

    static void waitVisible(final View view) throws Exception {
        waitFor(() -> view.getVisibility() == View.VISIBLE);
    }

    /** Waits for the activity to start another one and returns that intent. */
    static Intent waitStarted(final Activity activity, Class<?> expected) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda keeps it in the array for the
        // check and return below.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network; offline clears the active network to null.
        shadowOf(manager).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** The Retry snackbar shown in the activity's window: asserts its texts, returns its action. */
    static View retrySnackbar(Activity activity) throws Exception {
        final View root = activity.getWindow().getDecorView();
        // The snackbar is added to the window after the failed check, so this waits for its text
        // view under the decor view.
        waitFor(() -> root.findViewById(R.id.snackbar_text) != null);
        TextView text = (TextView) root.findViewById(R.id.snackbar_text);
        TextView action = (TextView) root.findViewById(R.id.snackbar_action);
        assertEquals(activity.getString(R.string.network_not_available), text.getText().toString());
        // Checked against the literal label rather than the string resource.
        assertEquals("Retry", action.getText().toString());
        return action;
    }

    /** The OTP in the newest SMS that the stand-in gateway took for this phone, once one is there. */
    String otpSentTo(final String phone) throws Exception {
        final String[] text = new String[1];
        waitFor(() -> {
            // Scans the whole outbox and keeps the last entry for this phone, so after several
            // sends the latest in outbox order wins.
            for (String[] sms : backend.outbox()) {
                if (phone.equals(sms[0])) {
                    text[0] = sms[1];
                }
            }
            return text[0] != null;
        });
        // Takes the four digits at the very end of the message; a message that does not end in
        // four digits fails the assert.
        Matcher otp = Pattern.compile("(\\d{4})$").matcher(text[0]);
        assertEquals(true, otp.find());
        return otp.group(1);
    }
}
