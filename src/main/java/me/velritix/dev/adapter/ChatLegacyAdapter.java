/*
 * Binds chat records from a legacy Firebase reference into RecyclerView rows and plays voice
 * messages through one MediaPlayer shared by all rows. populateViewHolder chooses a voice, event
 * or plain-text layout by message type. A voice row's play button resets the shared player if it
 * is playing, then calls loadMedia. loadMedia downloads the file, saves it in app storage and
 * hands it to the player. Once the player is prepared, it starts playback and a thread that feeds
 * the row's progress bar through ProgressHandler until the completion listener sets playbackEnded.
 * resetVoicePlayer and clear let the owner return the player to idle or drop it.
 */
package me.velritix.dev.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.firebase.ui.FirebaseRecyclerAdapter;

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

public class ChatLegacyAdapter extends FirebaseRecyclerAdapter<Chat, ChatLegacyAdapter.ViewHolder> {

    /**
     * Message code that ProgressHandler reacts to; messages with any other code are ignored.
     */
    private static final int PROGRESS = 0x1;

    /**
     * Created once and reused for every voice message; it has to be reset before a new data source
     * is set, which the click handler, the completion listener and resetVoicePlayer do.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    private Context context;
    private boolean isVoiceMsgAutoPlay;
    /**
     * Volatile because the completion listener writes it while the progress thread reads it in its
     * loop condition.
     */
    private volatile boolean playbackEnded;

    /**
     * Holds the row views, including the voice progress bar that ProgressHandler fills.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView authorText;
        public ImageView play;
        public TextView msg;
        public ProgressBar voiceProgressBar;

        public ViewHolder(View view) {
            super(view);
            this.authorText = (TextView) view.findViewById(R.id.author);
            this.play = (ImageView) view.findViewById(R.id.playback);
            this.msg = (TextView) view.findViewById(R.id.message);
            this.voiceProgressBar = ((ProgressBar) view.findViewById(R.id.row_chat_pg_voice));
        }
    }

    public ChatLegacyAdapter(Context context, Class<Chat> modelClass, int modelLayout,
                             Class<ViewHolder> viewHolderClass, Firebase ref, boolean isVoiceMsgAutoPlay) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.context = context;
        this.isVoiceMsgAutoPlay = isVoiceMsgAutoPlay;
    }

    public void setIsVoiceMsgAutoPlay(boolean isVoiceMsgAutoPlay) {
        this.isVoiceMsgAutoPlay = isVoiceMsgAutoPlay;
    }

    /**
     * reset returns the player to its idle state, where another setDataSource call is accepted,
     * without releasing it.
     */
    public void resetVoicePlayer(){
        if (mPlayer != null)
            mPlayer.reset();
    }

    /**
     * Stops and resets the player, then drops the reference; afterwards resetVoicePlayer does
     * nothing.
     */
    public void clear(){
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer = null;
        }
    }

    @Override
    protected void populateViewHolder(ViewHolder viewHolder, Chat chat, int position) {
        String messageType = chat.getMessageType();
        String message = chat.getMessage();
        String author = chat.getAuthor();

        // Non-recyclable holders are not reused for other positions, so the click listener and
        // progress bar stay tied to this chat.
        viewHolder.setIsRecyclable(false);

        if (messageType.equals("Voice")) {
            viewHolder.authorText.setText(author);
            viewHolder.msg.setText(chat.getMessage());
            viewHolder.authorText.setTextColor(Color.WHITE);
            viewHolder.play.setVisibility(View.VISIBLE);
            // Shown only for voice rows; the thread started in loadMedia fills it during playback.
            viewHolder.voiceProgressBar.setVisibility(View.VISIBLE);
            viewHolder.play.setOnClickListener((view) -> {
                if (chat.getVoicePath() != null) {
                    // A playing player must be reset before loadMedia can set a new data source.
                    if (mPlayer.isPlaying())
                        mPlayer.reset();
                    loadMedia(viewHolder, chat.getVoicePath());
                }
            });
        }
        else if (messageType.equals("Event")) {
            viewHolder.authorText.setText(message);
            viewHolder.authorText.setBackgroundResource(R.color.lblFromJoin);
            viewHolder.msg.setVisibility(View.INVISIBLE);
            viewHolder.play.setVisibility(View.GONE);
        } else {
            viewHolder.authorText.setText(author);
            viewHolder.authorText.setTextColor(Color.WHITE);
            viewHolder.msg.setText(message);
            viewHolder.msg.setVisibility(View.VISIBLE);
            viewHolder.authorText.setBackgroundResource(R.drawable.bg_msg_author);
            viewHolder.msg.setBackgroundResource(R.drawable.bg_msg_from);
            viewHolder.play.setVisibility(View.GONE);
        }
    }

    /**
     * retry(3) resubscribes up to three more times after an error, and cache() shares one result
     * among subscribers. With no observeOn, the subscriber runs on the IO scheduler thread.
     * Returns true immediately.
     */
    public boolean loadMedia(ViewHolder viewHolder,String filePath) {
        RxHTTPClient.getHTTPRx(filePath)
                .retry(3)
                .cache()
                .subscribeOn(Schedulers.io())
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
                    // Same name derivation as in ChatAdapter: "voices/a1.3gp" yields "/a1".
                    String fileName = filePath.substring(nameStart, dot > nameStart ? dot : filePath.length());
                    File file = new File(context.getFilesDir() + "/" + fileName);

                    // Declared outside the try so the finally block can close it on every path,
                    // including failures.
                    FileInputStream fis = null;
                    try {
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();

                        fis = new FileInputStream(file.getAbsolutePath());
                        FileDescriptor fd = fis.getFD();
                        mPlayer.setDataSource(fd);
                        mPlayer.setOnPreparedListener(mp -> {
                            // If the player is already playing when preparation completes, it is
                            // reset instead of started again.
                            if (!mp.isPlaying()) {
                                mp.start();
                                // Bound to the progress bar of the row whose button was clicked.
                                final ProgressHandler progressHandler = new ProgressHandler(viewHolder.voiceProgressBar);
                                // The loop runs from this start until the completion listener
                                // sets the flag.
                                playbackEnded = false;
                                new Thread(() -> {
                                    while (!playbackEnded) {
                                        Message msg = new Message();
                                        // For 1500 ms played of 6000 ms, d is 25, so the bar shows
                                        // 25 percent.
                                        double d = ((double) mp.getCurrentPosition() / (double) mp.getDuration()) * 100;
                                        msg.arg1 = (int) d;
                                        msg.what = PROGRESS;
                                        // handleMessage is called directly, so the update runs on
                                        // this loop thread rather than being queued to the
                                        // handler's looper.
                                        progressHandler.handleMessage(msg);
                                    }
                                }).start();
                            } else {
                                mp.reset();
                            }
                        });

                        mPlayer.setOnCompletionListener(mp -> {
                            // Resetting here leaves the shared player idle for the next click.
                            mp.reset();
                            // Ends this playback's progress loop.
                            playbackEnded = true;
                        });

                        mPlayer.prepareAsync();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, Throwable::printStackTrace);
        return true;
    }

    /**
     * Inner class, so it can read PROGRESS; each instance writes percentages into one row's
     * progress bar.
     */
    class ProgressHandler extends Handler {
        private ProgressBar progressBar;
        ProgressHandler(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case PROGRESS:
                    progressBar.setProgress(msg.arg1);
                    break;
            }
        }
    }
}
