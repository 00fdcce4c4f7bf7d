/*
 * Shows the Facebook friends handed over by the finder screen as a list of nicknames, and offers
 * either to send all of them a friend request or to skip. The friends arrive as a JSON string
 * extra and are parsed once in onCreate into the friends list, which the send button reads to
 * collect ids. A completed send and a skip both start the main activity and finish this one, while
 * a failed send shows a toast and stays. While in the foreground the activity is marked active in
 * ActivityStateTracker and listens for local push broadcasts.
 */
package me.velritix.dev.friend.addfbfriend;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.MainActivity;
import me.velritix.dev.PushBroadcastReceiver;
import me.velritix.dev.R;
import me.velritix.dev.models.user.UserFriend;
import me.velritix.dev.util.ActivityStateTracker;

/**
 * The user's Facebook friends who use the app, with one button that sends each of them a friend
 * request; then the home screen.
 */
public class AddFriendInFaceBookActivity extends Activity implements IAddFriendInFBView {

    /** The friends, as the JSON list that FindFriendWithFaceBookActivity found. */
    public static final String EXTRA_FRIENDS = "fbFriends";

    private final AddFriendInFBPresenter presenter = new AddFriendInFBPresenter();
    private final List<UserFriend> friends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_fb);
        List<UserFriend> found = new Gson().fromJson(getIntent().getStringExtra(EXTRA_FRIENDS), UserFriend.getListType());
        // A missing extra makes Gson return null, so this falls back to an empty list and the send
        // button then submits an empty id list.
        showFBFriends(found != null ? found : new ArrayList<>());

        findViewById(R.id.add_fb_btn_send_all).setOnClickListener(v -> {
            List<String> ids = new ArrayList<>();
            for (UserFriend friend : friends) {
                ids.add(friend.getUserIdT());
            }
            // The subscription is added to the presenter so presenter.destroy in onDestroy can
            // drop it; onNext carries nothing, and only completion goes home.
            presenter.addSubscription(presenter.sendFriendReqAll(ids).subscribe(
                    ignored -> { },
                    e -> Toast.makeText(this, "Sending the requests failed", Toast.LENGTH_SHORT).show(),
                    this::goHome));
        });
        findViewById(R.id.add_fb_btn_skip).setOnClickListener(v -> goHome());
    }

    @Override
    public void showFBFriends(List<UserFriend> fbFriendList) {
        // The list is replaced, not appended to, and names are taken in the same order, so a
        // position in the view matches a position in friends.
        friends.clear();
        friends.addAll(fbFriendList);
        List<String> names = new ArrayList<>();
        for (UserFriend friend : friends) {
            names.add(friend.getNickName());
        }
        ((ListView) findViewById(R.id.add_fb_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void goHome() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so back from the home screen does not return here.
        finish();
    }

    private final PushBroadcastReceiver pushReceiver = new PushBroadcastReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateTracker.getInstance().setChangeState(AddFriendInFaceBookActivity.class.getName(), true);
        // Registered in onResume and removed in onPause, so push broadcasts on the pushReceive
        // action reach this screen only while it is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushReceive"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStateTracker.getInstance().setChangeState(AddFriendInFaceBookActivity.class.getName(), false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
