/*
 * Shows the users who liked a room as a list titled "Likes". It takes them from the "likedUsers"
 * parcelable list extra of the starting intent and hands them to LikedAdatper.
 */
package me.velritix.dev.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.UserInfo;

public class WhoLikedActivity extends AppCompatActivity{

    private ListView likedList;
    private LikedAdatper likedAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_liked);

        likedList = (ListView) findViewById(R.id.liked_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Likes");
        getSupportActionBar().setDisplayShowTitleEnabled(true);


        Intent intent = getIntent();
        // getParcelableArrayListExtra returns null when the extra is absent, and that null is
        // passed to the adapter as is. Without an intent, no adapter is set at all.
        if(intent != null) {
            List<UserInfo> userInfos = intent.getParcelableArrayListExtra("likedUsers");

            likedAdatper = new LikedAdatper(this, userInfos);
            likedList.setAdapter(likedAdatper);
        }
    }
}
