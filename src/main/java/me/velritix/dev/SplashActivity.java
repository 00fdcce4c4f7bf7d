/*
 * Shows the splash layout, starts Draveza, then checks connectivity. With a network, it opens the
 * main screen after 1.5 seconds if a stored login flag is set, or the login screen after 2 seconds
 * otherwise, finishing the splash either way. Without a network it only shows a toast.
 */
package me.velritix.dev;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import io.draveza.service.Draveza;

import me.velritix.dev.user.LoginActivity;
import me.velritix.dev.util.NetUtil;
import me.velritix.dev.util.SharePrefUtil;

/**
 * 스플래시 액티비티
 * 여기서 로그인 체크도 같이 한다.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Runs before the network check, so it is called even when offline.
        Draveza.start(this);

        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            final Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Reads the saved "isLoggedIn" flag to decide which screen follows the splash.
            final boolean isLogined = SharePrefUtil.getBooleanSharedPreference("isLoggedIn");

            if (isLogined) {
                // A `Handler` created in `onCreate` is bound to the main thread's looper, so the
                // delayed navigation runs on the UI thread.
                new Handler().postDelayed(() -> {
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                }, 1500);
            } else {
                new Handler().postDelayed(() -> {
                    startActivity(i);
                    finish();
                }, 2000);
            }

        } else {
            // The toast uses the application context, so it does not depend on this activity
            // staying open.
            Toast.makeText(getApplicationContext(), R.string.internet_check, Toast.LENGTH_LONG).show();

            super.onPause();


        }
    }
}
