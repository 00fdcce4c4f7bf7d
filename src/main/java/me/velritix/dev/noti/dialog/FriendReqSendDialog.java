/*
 * Builds a popup for an incoming friend request. "Accept" wraps the notification's friend id in a
 * UserFriend and passes it to approveFriendReq, and "Cancel" dismisses the popup. The approval is
 * subscribed with empty callbacks, so its response body and any error are dropped.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;

import me.velritix.dev.models.Notification;
import me.velritix.dev.models.user.UserFriend;
import me.velritix.dev.net.service.FriendService;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class FriendReqSendDialog extends BaseNotiDialog {

    private FriendService friendService = new FriendService();

    public FriendReqSendDialog(Context context, Notification model) {
        super(context, model);
    }

    @Override
    protected AlertDialog generateDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(pushModel.getMessage());
        dialogBuilder.setPositiveButton("Accept", (dialog, which) -> {
            UserFriend userFriend = new UserFriend();
            // Only userIdT is set, to the friend id carried by the notification.
            userFriend.setUserIdT(pushModel.getFriendId());
            // subscribe() starts the request. friendService is already set by then, because clicks
            // happen after construction.
            friendService.approveFriendReq(userFriend).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ResponseBody responseBody) {

                }
            });
        });
        dialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });
        return dialogBuilder.create();
    }
}
