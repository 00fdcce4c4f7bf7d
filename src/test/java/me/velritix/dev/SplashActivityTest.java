/*
 * Tests SplashActivity's start-up paths. It initialises DravezaCore and, after a delay, opens
 * LoginActivity, or MainActivity when the isLoggedIn preference is set. Without a network it shows
 * a toast and opens nothing. Each test calls AppRun.start() first and moves the main looper clock
 * with idleFor to place the delays.
 */
package me.velritix.dev;

import android.content.Context;
import android.net.ConnectivityManager;

import io.draveza.service.main.DravezaCore;

import java.time.Duration;

import me.velritix.dev.user.LoginActivity;
import me.velritix.dev.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsTheSdkThenOpensLoginAfterTwoSeconds() throws Exception {
        AppRun.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(DravezaCore.isInitialized());
        // At 1900 ms nothing has started and at 2100 ms login has, which places the delay between
        // the two.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredLoginOpensHomeAfterOneAndAHalfSeconds() throws Exception {
        AppRun.start();
        // Set before the activity is built so the preference holds at whatever point the splash
        // reads it.
        SharePrefUtil.putSharedPreference("isLoggedIn", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1500 ms suffices here, while the logged-out path has started nothing even at 1900 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineItWarnsAndStays() throws Exception {
        AppRun.start();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device reports being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds is past both delays, so a null next activity shows nothing was opened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(splash.getString(R.string.internet_check), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
