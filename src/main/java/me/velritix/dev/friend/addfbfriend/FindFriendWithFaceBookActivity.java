/*
 * Lets a new user log in to Facebook, or reuse a current unexpired token, then asks the presenter
 * which Facebook friends use the app. The login result reaches the registered callback only
 * through onActivityResult passing it to the CallbackManager. Found friends are serialized to JSON
 * and passed to AddFriendInFaceBookActivity, and this screen finishes; skip goes straight to the
 * main activity. The lookup subscription is kept so onDestroy can cancel it, and push broadcasts
 * are received only while the screen is in the foreground.
 */
package me.velritix.dev.friend.addfbfriend;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import me.velritix.dev.MainActivity;
import me.velritix.dev.PushBroadcastReceiver;
import me.velritix.dev.R;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.util.ActivityStateTracker;

import rx.Subscription;

/**
 * After sign-up: logs in to Facebook and looks up which of the user's Facebook friends use the
 * app, then shows them in AddFriendInFaceBookActivity.
 */
public class FindFriendWithFaceBookActivity extends Activity implements IFindFriendWithFBView {

    /**
     * Created with the activity and tied to the login callback below; it delivers results only
     * when onActivityResult hands them to it.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private IFindFriendWithFBPresetner presenter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend_fb);
        presenter = new FindFriendWithFBPresenter(this);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                findFriends(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(FindFriendWithFaceBookActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.find_fb_btn_login).setOnClickListener(v -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            // A token that is present and unexpired skips the login dialog; otherwise login asks
            // for the profile and friends-list read permissions.
            if (token != null && !token.isExpired()) {
                findFriends(token);
            } else {
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
            }
        });
        findViewById(R.id.find_fb_btn_skip).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    private void findFriends(AccessToken token) {
        // Passes the user id, the token string and the expiry as epoch milliseconds in decimal.
        // Any error ends in a toast, and the user can tap login again; a second lookup replaces
        // the held subscription.
        subscription = presenter.retriveFBFriends(token.getUserId(), token.getToken(),
                String.valueOf(token.getExpires().getTime()))
                .subscribe(this::showFriends, e -> Toast.makeText(this, "Facebook login failed", Toast.LENGTH_SHORT).show());
    }

    private void showFriends(List<UserInfo> friends) {
        Intent intent = new Intent(this, AddFriendInFaceBookActivity.class);
        // Friends travel as one JSON string under EXTRA_FRIENDS, which the next screen parses in
        // onCreate.
        intent.putExtra(AddFriendInFaceBookActivity.EXTRA_FRIENDS, new Gson().toJson(friends));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this the Facebook login callback registered in onCreate never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private final PushBroadcastReceiver pushReceiver = new PushBroadcastReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateTracker.getInstance().setChangeState(FindFriendWithFaceBookActivity.class.getName(), true);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushReceive"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStateTracker.getInstance().setChangeState(FindFriendWithFaceBookActivity.class.getName(), false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no lookup has started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
