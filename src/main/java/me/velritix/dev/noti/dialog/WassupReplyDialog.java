/*
 * Shows a notification as a message dialog. Its See now button opens the received picture, and its
 * Not now button only closes the dialog. The constructor builds the dialog through generateDialog.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import me.velritix.dev.models.Notification;
import me.velritix.dev.wassup.WassupPicSeeActivity;

public class WassupReplyDialog extends BaseNotiDialog {

    public WassupReplyDialog(Context context, Notification pushModel) {
        super(context, pushModel);
        generateDialog();
    }

    @Override
    protected AlertDialog generateDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(pushModel.getMessage());
        dialogBuilder.setPositiveButton("See now", (dialog, which) -> {
            Intent intent = new Intent(context, WassupPicSeeActivity.class);
            // The note, the picture location and the sender's id reach the viewer screen as extras
            // keyed msg, img_path and sender_id.
            intent.putExtra("msg", pushModel.getContent());
            intent.putExtra("img_path", pushModel.getWassupPicUrl());
            intent.putExtra("sender_id", pushModel.getFriendId());
            context.startActivity(intent);
            dialog.dismiss();
        });

        dialogBuilder.setNegativeButton("Not now", (dialog, which) -> dialog.dismiss());
        return dialogBuilder.create();
    }
}
