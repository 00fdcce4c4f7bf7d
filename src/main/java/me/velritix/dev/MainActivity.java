/*
 * Hosts the home screen's two tabs and its three buttons, and swaps the friend and timeline
 * fragments into one container as tabs are selected. The two fragments are made once with the
 * activity and reused on every switch, so each keeps its own data between switches. The live
 * button hands the friend fragment's current friends to the broadcast screen as JSON. While the
 * screen is in the foreground it records that state and listens for local "pushReceive"
 * broadcasts; both stop in onPause.
 */
package me.velritix.dev;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

import me.velritix.dev.broadcast.ui.BroadcastActivity;
import me.velritix.dev.friend.FriendFragment;
import me.velritix.dev.friend.addfriend.AddFriendActivity;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.snap.record.SnapActivity;
import me.velritix.dev.timeline.TimelineFragment;
import me.velritix.dev.util.ActivityStateTracker;

/**
 * Home: tab 0 shows the friends, tab 1 the timeline, and the buttons open adding friends, going
 * live and recording a snap.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so other classes can reach the tabs; it is replaced each time onCreate runs.
     */
    public static TabLayout tabLayout;

    private final FriendFragment friendFragment = new FriendFragment();
    private final TimelineFragment timelineFragment = new TimelineFragment();
    private PushBroadcastReceiver pushReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pushReceiver = new PushBroadcastReceiver(this);
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        // The listener is added before the tabs on purpose: adding the first tab to an empty
        // TabLayout selects it, which fires onTabSelected and shows the friend fragment at start.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the friends tab; any other position shows the timeline.
                show(tab.getPosition() == 0 ? friendFragment : timelineFragment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_friends));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_timeline));

        findViewById(R.id.main_btn_add_friends).setOnClickListener(v ->
                startActivity(new Intent(this, AddFriendActivity.class)));
        findViewById(R.id.main_btn_live).setOnClickListener(v -> {
            Intent live = new Intent(this, BroadcastActivity.class);
            // The friend list is serialized with Gson and passed as a string in the "friends"
            // extra.
            live.putExtra("friends", new Gson().toJson(friendFragment.getFriends()));
            startActivity(live);
        });
        findViewById(R.id.main_btn_snap).setOnClickListener(v ->
                startActivity(new Intent(this, SnapActivity.class)));
    }

    private void show(Fragment fragment) {
        // Allowing state loss lets a tab switch commit even after the activity's state was saved,
        // at the cost of that change not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    /**
     * A room changed on the comment screen goes back to the timeline.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 23 with RESULT_OK and a data intent is handled; the "room" extra is
        // parsed as Room JSON and handed to the timeline fragment.
        if (requestCode == 23 && resultCode == RESULT_OK && data != null) {
            timelineFragment.updateRoom(new Gson().fromJson(data.getStringExtra("room"), Room.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateTracker.getInstance().setChangeState(MainActivity.class.getName(), true);
        // Registered here and unregistered in onPause, so pushes are only handled while this
        // screen is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushReceive"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStateTracker.getInstance().setChangeState(MainActivity.class.getName(), false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }
}
