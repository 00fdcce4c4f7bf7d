package me.velritix.dev;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.velritix.dev.friend.addfbfriend.FindFriendWithFaceBookActivity;

/**
 * Shown after the first sign-up: what the app does, then on to finding friends.
 */
public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.tutorial_btn_next).setOnClickListener(v -> {
            startActivity(new Intent(this, FindFriendWithFaceBookActivity.class));
            // Finished, so going back from finding friends doesn't return to the tutorial.
            finish();
        });
    }
}
