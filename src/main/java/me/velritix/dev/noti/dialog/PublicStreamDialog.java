/*
 * Builds a popup for a public stream notification. "See now" starts WatchExoRTMPActivity with the
 * notification's friend id under "userId", and "Close" dismisses the popup.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import me.velritix.dev.broadcast.WatchExoRTMPActivity;
import me.velritix.dev.models.Notification;
import me.velritix.dev.net.service.BroadcastService;

public class PublicStreamDialog extends BaseNotiDialog {

    private BroadcastService broadcastService = new BroadcastService();


    public PublicStreamDialog(Context context, Notification model) {
        super(context, model);
    }

    @Override
    protected AlertDialog generateDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(pushModel.getMessage());

        dialogBuilder.setPositiveButton("See now", (dialog, which) -> {
            Intent intent = new Intent(context, WatchExoRTMPActivity.class);
            // The friend id is the only extra, so the watch screen gets nothing but the streamer's
            // id.
            intent.putExtra("userId", pushModel.getFriendId());
            // The context must be an Activity, both for the dialog window and for starting an
            // activity without FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent);

        });
        dialogBuilder.setNegativeButton("Close", (dialog, which) -> {
            dialog.dismiss();
        });
        return dialogBuilder.create();
    }
}
