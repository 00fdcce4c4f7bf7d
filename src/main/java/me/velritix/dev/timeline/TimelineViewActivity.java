/*
 * Parses the room from the "room" intent extra, shows its title and plays its video URL in a
 * VideoView. The activity closes when playback ends.
 */
package me.velritix.dev.timeline;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import me.velritix.dev.R;
import me.velritix.dev.models.timeline.Room;

/**
 * Plays a recorded room, given as JSON in the "room" extra, under its title.
 */
public class TimelineViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_view);
        Room room = Room.convertJSON2Obj(getIntent().getStringExtra("room"));
        ((TextView) findViewById(R.id.timeline_view_tv_title)).setText(room.getTitle());
        VideoView video = (VideoView) findViewById(R.id.timeline_view_video);
        video.setVideoURI(Uri.parse(room.getVideoUrl()));
        // Finishing on completion returns the user to the screen that opened the player.
        video.setOnCompletionListener(player -> finish());
        video.start();
    }
}
