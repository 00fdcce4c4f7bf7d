/*
 * Binds chat records from a Firebase database reference into list rows, and downloads and plays
 * voice messages. populateView picks one of three layouts by message type. Voice rows show a play
 * button whose clicks call loadMedia, event rows show the message text in the author label, and
 * every other type renders as a plain text bubble. loadMedia fetches the file over HTTP and saves
 * it in app storage. It then starts a new MediaPlayer, or, when voiceplaying is already set, stops
 * and releases the current one, so repeated calls alternate between playing and stopping.
 */
package me.velritix.dev.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseListAdapter;
import com.google.firebase.database.DatabaseReference;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import me.velritix.dev.R;
import me.velritix.dev.models.Chat;
import me.velritix.dev.net.RxHTTPClient;


import okio.BufferedSink;
import okio.Okio;

import rx.schedulers.Schedulers;

public class ChatAdapter extends FirebaseListAdapter<Chat> {

    /**
     * Reassigned on each populateView call, so these hold the views of the most recently bound
     * row.
     */
    public TextView authorText;
    public ImageView play;
    public TextView msg;

    private Activity activity;

    private MediaPlayer mPlayer;
    /**
     * When true, binding a voice row that has a voice path also calls loadMedia, so each rebinding
     * of that row starts another download.
     */
    private boolean isVoiceMsgAutoPlay;
    /**
     * Set when a prepared player starts; loadMedia reads it to choose between starting and
     * stopping playback, and setVoiceplaying lets callers override it.
     */
    private boolean voiceplaying = false;

    public ChatAdapter(Activity activity, Class<Chat> modelClass, int modelLayout, DatabaseReference ref) {
        super(activity, modelClass, modelLayout, ref);
        this.activity = activity;
    }

    public void setIsVoiceMsgAutoPlay(boolean isVoiceMsgAutoPlay) {
        this.isVoiceMsgAutoPlay = isVoiceMsgAutoPlay;
    }

    @Override
    protected void populateView(View viewHolder, Chat chat, int position) {
        String type = chat.getMessageType();
        String message = chat.getMessage();
        String author = chat.getAuthor();

        authorText = (TextView)viewHolder.findViewById(R.id.author);
        play = (ImageView) viewHolder.findViewById(R.id.playback);
        msg = (TextView) viewHolder.findViewById(R.id.message);

        // Comparing from the constant side means a null type falls through to the plain-text
        // branch instead of throwing.
        if ("Voice".equals(type)) {
            authorText.setText(author);
            msg.setText(chat.getMessage());
            authorText.setTextColor(Color.WHITE);
            play.setVisibility(View.VISIBLE);
            if (isVoiceMsgAutoPlay && chat.getVoicePath() != null)
                loadMedia(chat.getVoicePath());
            play.setOnClickListener((view) -> {
                if (chat.getVoicePath() != null) {
                    loadMedia(chat.getVoicePath());
                }
            });
        }
        else if ("Event".equals(type)) {
            authorText.setText(message);
            authorText.setBackgroundResource(R.color.lblFromJoin);
            // INVISIBLE keeps the message view's space in the row, while the play button uses GONE
            // and takes none.
            msg.setVisibility(View.INVISIBLE);
            play.setVisibility(View.GONE);
        } else {
            // This branch sets each visibility and background it relies on, so a row view earlier
            // bound to another type is returned to the text layout.
            authorText.setText(author);
            authorText.setTextColor(Color.WHITE);
            msg.setText(message);
            msg.setVisibility(View.VISIBLE);
            authorText.setBackgroundResource(R.drawable.bg_msg_author);
            msg.setBackgroundResource(R.drawable.bg_msg_from);
            play.setVisibility(View.GONE);
        }
    }

    public boolean isVoiceplaying() {
        return voiceplaying;
    }

    public void setVoiceplaying(boolean voiceplaying) {
        this.voiceplaying = voiceplaying;
    }

    /**
     * Looks up the same three row views that populateView finds on each call, but only once, at
     * construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView authorText;
        public ImageView play;
        public TextView msg;

        public ViewHolder(View view) {
            super(view);
            this.authorText = (TextView) view.findViewById(R.id.author);
            this.play = (ImageView) view.findViewById(R.id.playback);
            this.msg = (TextView) view.findViewById(R.id.message);
        }
    }

    /**
     * Stops and releases the current player and clears the field; with no player it does nothing,
     * so a second call has no effect.
     */
    public void deletePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Returns true at once. The request runs on the IO scheduler, the result is handled on a new
     * thread, and failures are only printed.
     */
    public boolean loadMedia(String filePath) {
        RxHTTPClient.getHTTPRx(filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(response -> {

                    // an error answer is no voice message: nothing is saved or played
                    if (!response.isSuccessful())
                        try {
                            throw new IOException("Unexpected code " + response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                    // --- File Operation ---
                    // the last path segment, without its extension when it has one
                    int nameStart = filePath.lastIndexOf("/");
                    int dot = filePath.lastIndexOf(".");
                    // For "voices/a1.3gp", nameStart is 6 and dot is 9, so fileName is "/a1" with
                    // the slash kept; for "v.d/a1" the dot lies before the slash and the whole
                    // tail "/a1" is used.
                    String fileName = filePath.substring(nameStart, dot > nameStart ? dot : filePath.length());
                    File file = new File(activity.getBaseContext().getFilesDir() + "/" + fileName);

                    try {
                        // The whole response body is written and the sink closed before the player
                        // opens the file.
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();

                        // With nothing playing, a fresh player is prepared; otherwise this call
                        // only stops the current one, although the file was downloaded again.
                        if (!voiceplaying) {
                            // Held in the field, so the next call's deletePlayer() stops it.
                            mPlayer = new MediaPlayer();
                            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
                            FileDescriptor fd = fis.getFD();
                            mPlayer.setDataSource(fd);
                            mPlayer.setOnPreparedListener(mp -> {
                                voiceplaying = true;
                                mp.start();
                            });
                            // prepareAsync returns immediately; the prepared listener then sets
                            // voiceplaying and starts the sound.
                            mPlayer.prepareAsync();
                        } else {
                            voiceplaying = false;
                            deletePlayer();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);
        return true;
    }
}
