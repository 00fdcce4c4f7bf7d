/*
 * Shows a notification as a list dialog titled with its message, offering a picture or a live
 * stream as a reply. The constructor prepares the shared builder through generateDialog, and show
 * displays a dialog from that builder. Picking a picture opens the picture screen aimed at the
 * friend who sent the notification. Picking a live stream fetches the signed-in user's friends on
 * an io thread, then opens the broadcast screen on the main thread with them as JSON.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import me.velritix.dev.broadcast.ui.BroadcastActivity;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.Notification;
import me.velritix.dev.models.user.UserFriend;
import me.velritix.dev.net.service.FriendService;
import me.velritix.dev.wassup.TakePicActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WassupDialog extends BaseNotiDialog {

    public WassupDialog(Context context, Notification pushModel) {
        super(context, pushModel);
        generateDialog();
    }

    @Override
    protected AlertDialog generateDialog() {

        // The position of each label is the which value the click handler switches on: 0 is the
        // picture branch and 1 the live stream branch.
        final CharSequence[] items = {"A Picture", "A Live stream", "Not now"};

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(pushModel.getMessage()).setItems(items, (dialog, which) -> {

            switch (which) {
                //Picture
                case 0:
                    Intent intent = new Intent(context, TakePicActivity.class);
                    // The friend who sent the notification becomes the receiver of the picture.
                    intent.putExtra("receiver_id", pushModel.getFriendId());
                    context.startActivity(intent);
                    break;
                //Live stream
                case 1:
                    // Friends are fetched for the signed-in user's id; the request runs on the io
                    // scheduler and results are delivered on the main thread, so onNext may start
                    // an activity.
                    new FriendService().getFriends(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<List<UserFriend>>() {
                                @Override public void onCompleted() {

                                }

                                @Override public void onError(Throwable e) {

                                }

                                @Override public void onNext(List<UserFriend> userFriends) {
                                    Intent broadcastActivityIntent =
                                            new Intent(context, BroadcastActivity.class);
                                    // The whole list travels as one Gson JSON string under the key
                                    // friends.
                                    broadcastActivityIntent.putExtra("friends",new Gson().toJson(userFriends));
                                    context.startActivity(broadcastActivityIntent);
                                }
                            });
                case 3:
                    dialog.dismiss();
                    break;
            }
        });
        return null;
    }

    @Override
    public void show() {
        // Each call creates and shows a new dialog from the builder set up in the constructor.
        dialogBuilder.show();
    }
}
