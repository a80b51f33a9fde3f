/*
 * Launches the splash screen and advances the main looper one second so its delay passes, then
 * checks where it goes. Logged out it starts LoginActivity, and after loginAs it starts
 * HomeActivity. When offline it shows a retry snackbar, and clicking it once back online goes on
 * to the login screen.
 */
package com.galsaren.dream11champions;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void opensLoginAfterTheDelayWhenLoggedOut() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        // One second of looper time is taken to cover the splash delay; waitStarted then looks for
        // the screen it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitStarted(splash, LoginActivity.class);
    }

    @Test
    public void opensHomeWhenLoggedIn() throws Exception {
        loginAs(SEED_PHONE, SEED_PASSWORD);
        SplashActivity splash = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitStarted(splash, HomeActivity.class);
    }

    @Test
    public void offlineOffersRetryThatGoesOnOnceOnline() throws Exception {
        setOnline(false);
        SplashActivity splash = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View retry = retrySnackbar(splash);
        setOnline(true);
        retry.performClick();
        waitStarted(splash, LoginActivity.class);
    }
}
