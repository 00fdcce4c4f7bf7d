/*
 * Builds a popup for a private stream notification. "See now" opens WatchExoRTMPActivity for the
 * notifying friend, and "Close" dismisses the popup.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import me.velritix.dev.broadcast.WatchExoRTMPActivity;
import me.velritix.dev.models.Notification;
import me.velritix.dev.net.service.BroadcastService;

public class PrivateStreamDialg extends BaseNotiDialog {

    private BroadcastService broadcastService = new BroadcastService();

    public PrivateStreamDialg(Context context, Notification model) {
        super(context, model);
    }

    @Override
    protected AlertDialog generateDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(pushModel.getMessage());
        dialogBuilder.setPositiveButton("See now", (dialog, which) -> {
            Intent intent = new Intent(context, WatchExoRTMPActivity.class);
            // Passes the notification's friend id as the "userId" extra to the watch screen.
            intent.putExtra("userId", pushModel.getFriendId());
            // Starting an activity from a plain non-Activity context would need
            // FLAG_ACTIVITY_NEW_TASK; the context here must already be an Activity for the dialog
            // to show.
            context.startActivity(intent);
        });
        dialogBuilder.setNegativeButton("Close", (dialog, which) -> dialog.dismiss());
        return dialogBuilder.create();
    }
}
