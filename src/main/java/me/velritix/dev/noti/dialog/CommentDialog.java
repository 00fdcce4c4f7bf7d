/*
 * Builds a two-button popup that shows the notification's message. "Not now" dismisses it, and the
 * "See now" listener does nothing, so that button just closes the dialog as AlertDialog does after
 * any button press.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;

import me.velritix.dev.models.Notification;
import me.velritix.dev.net.service.StreamService;

public class CommentDialog extends BaseNotiDialog {

    StreamService service;

    public CommentDialog(Context context, Notification model) {
        super(context, model);

    }

    @Override
    protected AlertDialog generateDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(pushModel.getMessage());
        dialogBuilder.setPositiveButton("See now", (dialog, which) -> {
        });
        // dismiss() closes the popup, and no other action follows.
        dialogBuilder.setNegativeButton("Not now", (dialog, which) -> {
            dialog.dismiss();
        });
        return dialogBuilder.create();
    }
}
