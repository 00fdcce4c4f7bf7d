/*
 * Builds a popup for a friend-joined notification that shows its message with two buttons. Both
 * listeners only call dismiss(), so either choice simply closes the popup.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;

import me.velritix.dev.models.Notification;

public class FBFriendJoinedDialog extends BaseNotiDialog {

    public FBFriendJoinedDialog(Context context, Notification model){
        super(context, model);
    }

    @Override
    protected AlertDialog generateDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(pushModel.getMessage());
        dialogBuilder.setPositiveButton("Send a friend request", (dialog, which) -> {
            dialog.dismiss();
        });
        dialogBuilder.setNegativeButton("Not now", (dialog, which) -> {
            dialog.dismiss();
        });
        return dialogBuilder.create();
    }
}
