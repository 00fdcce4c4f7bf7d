/*
 * Handles incoming Firebase messages by parsing the "push" JSON into a PushModel and choosing how
 * to deliver it from which screens are running. If any of five listed activities is running, the
 * push is re-serialized and broadcast locally under "pushReceive" for the open screen to handle.
 * Otherwise a CPU wake lock is taken, a system notification is posted whose tap opens a screen
 * chosen by push type, and the badge count is broadcast locally under "badgeCount". The wake lock
 * release runs after either branch.
 */
package me.velritix.dev.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import me.velritix.dev.MainActivity;
import me.velritix.dev.R;
import me.velritix.dev.broadcast.WatchExoRTMPActivity;
import me.velritix.dev.broadcast.ui.BroadcastActivity;
import me.velritix.dev.friend.addfbfriend.AddFriendInFaceBookActivity;
import me.velritix.dev.friend.addfbfriend.FindFriendWithFaceBookActivity;
import me.velritix.dev.friend.addfriend.AddFriendActivity;
import me.velritix.dev.gcm.util.PushWakeLock;
import me.velritix.dev.models.PushModel;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.service.TimelineService;
import me.velritix.dev.timeline.TimelineCommentActivity;
import me.velritix.dev.util.ActivityStateTracker;
import me.velritix.dev.wassup.WassupPicSeeActivity;

public class MyFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        String from = message.getFrom();
        Map<String ,String> data = message.getData();

        // The payload is read by key, whatever order the map iterates in: the push JSON, the badge
        // count and the extra.
        // Throws NumberFormatException if the badge is not an integer.
        int badgeCount = Integer.valueOf(data.get("badge"));
        String extra = data.get("extra");
        String pushJson = data.get("push");
        PushModel push = new Gson().fromJson(pushJson, PushModel.class);
        // In-app path: when the tracker reports any of these screens by fully qualified class
        // name, no system notification or badge broadcast is made.
        if (ActivityStateTracker.getInstance().isRunning(MainActivity.class.getName()) ||
                ActivityStateTracker.getInstance().isRunning(FindFriendWithFaceBookActivity.class.getName()) ||
                ActivityStateTracker.getInstance().isRunning(AddFriendInFaceBookActivity.class.getName()) ||
                ActivityStateTracker.getInstance().isRunning(AddFriendActivity.class.getName()) ||
                ActivityStateTracker.getInstance().isRunning(BroadcastActivity.class.getName())) {
            sendPush(push);
        } else {

            // Keeps the CPU awake while the notification is built, which for comment and like
            // pushes waits on a network fetch of the room.
            PushWakeLock.acquireCpuWakeLock(this);
            sendNotification(push);
            sendBadgeUpdateIntent(badgeCount);
        }
        // Reached on both branches, not only after the acquire above.
        PushWakeLock.releaseCpuLock();
    }

    private void sendPush(PushModel push) {

        // The push is turned back into JSON so receivers read the same "push" string format the
        // notification intent carries.
        Intent intent = new Intent("pushReceive");
        intent.putExtra("push",new Gson().toJson(push));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendBadgeUpdateIntent(int badgeCount) {
        // Sent only on the notification path; the in-app path leaves the badge unchanged.
        Intent intent = new Intent("badgeCount");
        intent.putExtra("badgeCount",badgeCount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendNotification(PushModel push) {
        Intent intent = generateIntent(push);

        // Request code 0 and FLAG_ONE_SHOT: the pending intent can be sent once, and all
        // notifications share the same request code. FLAG_UPDATE_CURRENT puts this push's extras
        // into a pending intent still waiting for the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Title and text both show the push message; auto-cancel removes the notification once it
        // is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.velritix_logo_small)
                .setContentTitle(push.getPushMessage())
                .setContentText(push.getPushMessage())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification uses id 0, so a new push replaces the one still shown instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Starts from MainActivity and swaps the target by push type, so a null or unknown type opens
     * MainActivity. Example: "wassupReply" opens WassupPicSeeActivity with image path, sender id
     * and content as extras.
     */
    private Intent generateIntent(PushModel push) {
        Intent intent;
        String notiType = push.getPushType();

        intent = new Intent(this, MainActivity.class);
        if ("commentAdd".equals(notiType)) {
            TimelineService timelineService = new TimelineService();
            // toBlocking().first() holds this thread until the room arrives; in RxJava first()
            // throws if the call completes with no item.
            Room room = timelineService.getRoom(push.getRoomId()).toBlocking().first();
            intent = new Intent(this, TimelineCommentActivity.class);
            intent.putExtra("room",new Gson().toJson(room));
        } else if ("FBfriendJoined".equals(notiType)) {
            intent = new Intent(this, AddFriendActivity.class);
        } else if ("likedVideo".equals(notiType)) {
            TimelineService timelineService = new TimelineService();
            Room room = timelineService.getRoom(push.getRoomId()).toBlocking().first();
            intent = new Intent(this, TimelineCommentActivity.class);
            intent.putExtra("room",new Gson().toJson(room));

        } else if ("statusChange".equals(notiType)) {

            intent = new Intent(this, MainActivity.class);
        } else if ("wassup".equals(notiType)) { //when receive wassup,
            intent = new Intent(this, MainActivity.class);
        } else if ("wassupReply".equals(notiType)) { //when receive wassupReply,
            intent = new Intent(this, WassupPicSeeActivity.class);
            intent.putExtra("img_path", push.getImgPath());
            intent.putExtra("sender_id", push.getSenderId());
            intent.putExtra("msg", push.getContent());

        } else if ("publish".equals(notiType)||"private".equals(notiType)) {
            // Public and private broadcasts both open the stream viewer for the sender's user id.
            intent = new Intent(this, WatchExoRTMPActivity.class);
            intent.putExtra("userId",push.getSenderId());
        }  else if ("friendReqApproval".equals(notiType)) {
            intent = new Intent(this, AddFriendActivity.class);
        } else if ("friendReqSend".equals(notiType)) {
            intent = new Intent(this, AddFriendActivity.class);
        }
        // Every target, whatever its type, also gets the whole push as JSON under "push".
        intent.putExtra("push",new Gson().toJson(push));

        // If the target activity is already in the task, the activities above it are cleared and
        // it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
