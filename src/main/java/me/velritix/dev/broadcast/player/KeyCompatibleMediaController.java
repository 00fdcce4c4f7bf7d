/*
 * A media controller that handles the fast-forward and rewind keys itself by seeking the attached
 * player, and sends every other key to MediaController. setMediaPlayer must run before any key
 * event reaches it.
 */
package me.velritix.dev.broadcast.player;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

public class KeyCompatibleMediaController extends MediaController {

    /**
     * Set only by setMediaPlayer; dispatchKeyEvent dereferences it, so a key event before that
     * call throws NullPointerException.
     */
    private MediaPlayerControl playerControl;

    public KeyCompatibleMediaController(Context context) {
        super(context);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl playerControl) {
        super.setMediaPlayer(playerControl);
        this.playerControl = playerControl;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // If the event is intended for playback rewind/fast forward,
        // do not pass it to the parent implementation.
        if (playerControl.canSeekForward() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            // Key-up is consumed too, but only key-down seeks: from 20000 ms, fast-forward goes to
            // 35000 and rewind to 15000; nothing clamps the target, so a rewind from 3000 asks for
            // -2000.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                playerControl.seekTo(playerControl.getCurrentPosition() + 15000);
                show();
            }
            return true;
        } else if (playerControl.canSeekBackward() && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                playerControl.seekTo(playerControl.getCurrentPosition() - 5000);
                show();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
