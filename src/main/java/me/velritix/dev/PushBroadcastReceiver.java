/*
 * Receives broadcasts whose "push" extra holds a JSON payload, parses it with Gson into a push
 * model, converts that to a notification and shows an in-app dialog chosen by the notification's
 * type. The dialogs are built on the activity given to the constructor. "commentAdd" and any
 * unlisted type show nothing.
 */
package me.velritix.dev;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import me.velritix.dev.models.Notification;
import me.velritix.dev.models.PushModel;
import me.velritix.dev.noti.dialog.BaseNotiDialog;
import me.velritix.dev.noti.dialog.FBFriendJoinedDialog;
import me.velritix.dev.noti.dialog.FriendReqApprovalDialog;
import me.velritix.dev.noti.dialog.FriendReqSendDialog;
import me.velritix.dev.noti.dialog.PrivateStreamDialg;
import me.velritix.dev.noti.dialog.PublicStreamDialog;
import me.velritix.dev.noti.dialog.StatusChangeDialog;
import me.velritix.dev.noti.dialog.WassupDialog;
import me.velritix.dev.noti.dialog.WassupReplyDialog;

/**
 * 푸시실 받고 핸들링 하는 리시버
 * 인앱 푸시 다이얼로그를 뛰운다.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

    /**
     * Host for every dialog this receiver opens, so the receiver should be created by the activity
     * that is meant to display them.
     */
    private Activity activity;

    public PushBroadcastReceiver(Activity act){
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole payload arrives as one JSON string under the "push" key.
        String pushJson = intent.getStringExtra("push");
        PushModel pushModel = new Gson().fromJson(pushJson, PushModel.class);
        Notification mModel = PushModel.convertNotification(pushModel);
        showDialog(mModel);
    }

    void showDialog(Notification noti){
        BaseNotiDialog mNotiDialog = null;
        // Requires a non-null notification with a non-null type. Types are compared
        // case-sensitively against fixed strings.
        String type = noti.getType();
        if(type.equals("FBfriendJoined")){
            mNotiDialog = new FBFriendJoinedDialog(activity,noti);
        }else if(type.equals("wassup")){
            mNotiDialog = new WassupDialog(activity, noti);
        }else if(type.equals("statusChange")){
            mNotiDialog = new StatusChangeDialog(activity, noti);
        }else if(type.equals("wassupReply")){
            mNotiDialog = new WassupReplyDialog(activity, noti);
        }else if(type.equals("publish")){
            mNotiDialog = new PublicStreamDialog(activity, noti);
        } else if (type.equals("private")) {
            mNotiDialog = new PrivateStreamDialg(activity, noti);
        }else if(type.equals("commentAdd")){
            // no dialog for comments
        }else if(type.equals("friendReqSend")){
            mNotiDialog = new FriendReqSendDialog(activity, noti);
        }else if(type.equals("friendReqApproval")){
            mNotiDialog = new FriendReqApprovalDialog(activity, noti);
        }
        // Only a matched type produces a dialog to show.
        if( mNotiDialog != null ) mNotiDialog.show();
    }
}
