/*
 * Joins a friend's live stream and its chat, and lets the viewer send text and recorded voice
 * messages into that chat. The presenter's watchStream emits the Room; only then are the player
 * and the chat helper created, so roomName stays null until the stream arrives, and every voice
 * and cleanup path checks it. Voice recording lives in the recorder field between press and
 * release, and the finished file is uploaded through the presenter before its URL goes to the
 * chat. Subscriptions go to the presenter so that destroy ends them.
 */
package me.velritix.dev.broadcast;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import me.velritix.dev.R;
import me.velritix.dev.adapter.ChatLegacyAdapter;
import me.velritix.dev.broadcast.player.ExoRTMPPlayer;
import me.velritix.dev.broadcast.player.ExtractorRendererBuilder;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.ChatLegacyHelper;
import me.velritix.dev.net.service.FileService;

/**
 * Watches a friend's live stream (the friend's "userId" extra) with the room's chat; holding the
 * voice button records a voice message for the chat.
 */
public class WatchExoRTMPActivity extends AppCompatActivity implements IWatchView {

    private IWatchPresenter presenter;
    private ExoRTMPPlayer player;
    private ChatLegacyHelper chatHelper;
    private ChatLegacyAdapter chatAdapter;
    /**
     * Null until watchStream succeeds; doubles as the sign that the player and chat helper exist.
     */
    private String roomName;
    private TextView tvStatus;
    /**
     * Non-null only while a voice message is being recorded.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    /**
     * System.nanoTime() at recording start, so durations come out in nanoseconds.
     */
    private long recordStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        tvStatus = (TextView) findViewById(R.id.watch_tv_status);
        RecyclerView chatList = (RecyclerView) findViewById(R.id.watch_rv_chat);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        EditText input = (EditText) findViewById(R.id.watch_edt_msg);
        findViewById(R.id.watch_tv_send).setOnClickListener(v -> {
            // Taps before the chat exists, or with blank text, are ignored.
            if (chatHelper != null && !TextUtils.isEmpty(input.getText().toString())) {
                chatHelper.sendMessage(input.getText().toString());
                input.setText("");
            }
        });
        findViewById(R.id.watch_btn_voice).setOnTouchListener(this::onVoiceTouch);

        String ownerId = getIntent().getStringExtra("userId");
        presenter = new WatchPresenter(this);
        showLoadingBar();
        ((WatchPresenter) presenter).addSubscription(presenter.watchStream(ownerId).subscribe(room -> {
            hideLoadingBar();
            roomName = room.getRoomName();
            play(room);
            chatHelper = new ChatLegacyHelper(this, roomName, ownerId);
            chatAdapter = chatHelper.initChatAdapter(false);
            chatList.setAdapter(chatAdapter);
            // After each chat update the list scrolls to the newest message, skipped when the list
            // is empty.
            chatHelper.setOnDataChagedListener(() -> {
                if (chatAdapter.getItemCount() > 0) {
                    chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            });
            chatHelper.sendEnterMessage();
        }, e -> {
            hideLoadingBar();
            tvStatus.setText(e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }));
    }

    private void play(Room room) {
        // The player gets the room's redirected URL as its source.
        player = new ExoRTMPPlayer(new ExtractorRendererBuilder(this, "Velritix", Uri.parse(room.getRedirectedUrl())));
        player.addListener(new ExoRTMPPlayer.Listener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
            }

            @Override
            public void onError(Exception e) {
                tvStatus.setText(e.getMessage());
            }
        });
        // Output goes to the layout's SurfaceView; the surface is set before prepare so the
        // renderers can draw on it once built.
        player.setSurface(((SurfaceView) findViewById(R.id.watch_surface)).getHolder().getSurface());
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /** Holding records a voice message; letting go uploads it and sends it to the chat. */
    private boolean onVoiceTouch(View view, MotionEvent event) {
        // Returning false before the room is known leaves the touch unconsumed, so nothing is
        // recorded.
        if (roomName == null) {
            return false;
        }
        try {
            // The recorder check stops a second press from starting another recording over the
            // first.
            if (event.getAction() == MotionEvent.ACTION_DOWN && recorder == null) {
                // Each recording gets its own cache file named by the current milliseconds.
                voiceFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".3gp");
                recorder = new MediaRecorder();
                // MediaRecorder needs this order: source, then output format, then encoder and
                // output file, then prepare before start.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(voiceFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                recordStart = System.nanoTime();
            } else if (event.getAction() == MotionEvent.ACTION_UP && recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                long duration = System.nanoTime() - recordStart;
                // The duration is passed on in nanoseconds, for example 2.5 seconds of holding
                // gives 2,500,000,000.
                sendVoiceMessage(voiceFile, duration);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Recording failed", Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes the down event, which is what lets the later up event arrive
        // here.
        return true;
    }

    /**
     * The upload result is mapped through FileService.uploadUrl to a URL, which is sent to the
     * chat with the recorded duration; failures only show a toast.
     */
    void sendVoiceMessage(File file, long durationNanos) {
        ((WatchPresenter) presenter).addSubscription(presenter.uploadVoiceMessage(file.getAbsolutePath(), roomName)
                .map(FileService::uploadUrl)
                .subscribe(url -> chatHelper.sendVoiceMessage(url, durationNanos), e -> Toast.makeText(this, "Sending the voice message failed", Toast.LENGTH_SHORT).show()));
    }

    @Override
    public void showLoadingBar() {
        findViewById(R.id.watch_pb_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBar() {
        findViewById(R.id.watch_pb_loading).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the screen's own calls end here; leaving the stream is told after them, so it isn't cut
        presenter.destroy();
        // With no room the chat helper was never created, so exiting and chat cleanup are skipped.
        if (roomName != null) {
            presenter.exitStream();
            chatHelper.sendExitMessage(false);
            chatHelper.clear();
        }
        // The player is null when the stream never arrived.
        if (player != null) {
            player.release();
        }
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
    }
}
