/*
 * Shows a notification's message in a popup with a single "Ok" button that dismisses it, so the
 * user can only acknowledge the notice.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;

import me.velritix.dev.models.Notification;
import me.velritix.dev.net.service.FriendService;

public class FriendReqApprovalDialog extends BaseNotiDialog {

    /**
     * This field is created per dialog instance, after the base constructor has already run
     * generateDialog.
     */
    private FriendService friendService = new FriendService();

    public FriendReqApprovalDialog(Context context, Notification model) {
        super(context, model);
    }

    @Override
    protected AlertDialog generateDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(pushModel.getMessage());
        dialogBuilder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
        });
        return dialogBuilder.create();
    }

}
