/*
 * Drives MyFcmListenerService with pushes from the friend account and checks what each push type
 * leads to. push builds a RemoteMessage whose data holds the push JSON, a badge and an extra.
 * receive runs onMessageReceived on its own thread, waits for that thread to end, then lets the
 * main looper run. With no screen shown, every push must become a notification whose tap intent
 * opens the screen mapped to its type, carrying that push's data. With MainActivity shown, pushes
 * become dialogs, and their buttons or items are pressed to check what they send to api or start.
 * A last test refreshes the token and checks that it is stored and registered.
 */
package me.velritix.dev;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.velritix.dev.broadcast.WatchExoRTMPActivity;
import me.velritix.dev.friend.addfriend.AddFriendActivity;
import me.velritix.dev.gcm.MyFcmListenerService;
import me.velritix.dev.gcm.MyInstanceIDListenerService;
import me.velritix.dev.timeline.TimelineCommentActivity;
import me.velritix.dev.util.SharePrefUtil;
import me.velritix.dev.wassup.TakePicActivity;
import me.velritix.dev.wassup.WassupPicSeeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import stubs.VelritixApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends TwoFriends {

    /** A push from the friend as the push service hands it on: its JSON, the badge, an extra. */
    private RemoteMessage push(String type, int roomId) {
        // push_msg carries the push type, so later assertions can tell from a notification's
        // intent or a dialog's message which push it came from.
        JsonObject push = new JsonObject();
        push.addProperty("push_type", type);
        push.addProperty("push_msg", "Fox Fy: " + type);
        push.addProperty("sender_id", friend);
        push.addProperty("receiver_id", me);
        push.addProperty("content", "hi there");
        push.addProperty("img_path", "http://localhost/pic.jpg");
        // Only the notification test passes a real room id, the ended room's; the dialog test
        // passes 0.
        push.addProperty("room_id", roomId);
        // A LinkedHashMap fixes iteration at badge, extra, push, so push is never the first key
        // the service sees.
        Map<String, String> data = new LinkedHashMap<>();
        // in no particular order, as a map of the push service's gives them
        data.put("badge", "3");
        data.put("extra", "");
        data.put("push", push.toString());
        return new RemoteMessage("push-service", data);
    }

    /** Delivers the push on a thread of its own, as the push service does. */
    private static void receive(MyFcmListenerService service, RemoteMessage message) throws Exception {
        // onMessageReceived runs off the main thread, so any UI work the service hands to the main
        // looper only takes effect in the idle() that follows.
        Thread delivery = new Thread(() -> service.onMessageReceived(message));
        delivery.start();
        // Waiting for the thread to end first means idle() runs after everything the service
        // posted, not before.
        AppRun.waitFor(() -> !delivery.isAlive());
        AppRun.idle();
    }

    @Test
    public void withNoTrackedScreenAPushBecomesANotificationOpeningTheScreenForItsType() throws Exception {
        accounts();
        // The room is started and ended before any push so its id can go out as room_id and its
        // title can be found in the room extra the comment screen is opened with.
        JsonObject room = api.startRoom(friend, "fox video", "public", new ArrayList<>());
        api.endRoom(room, true, 1000);
        // A one-element array lets the anonymous receiver record the last badgeCount it got.
        final int[] badge = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badge[0] = intent.getIntExtra("badgeCount", 0);
            }
        }, new IntentFilter("badgeCount"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);

        Object[][] map = {
                {"commentAdd", TimelineCommentActivity.class}, {"likedVideo", TimelineCommentActivity.class},
                {"FBfriendJoined", AddFriendActivity.class}, {"friendReqSend", AddFriendActivity.class},
                {"friendReqApproval", AddFriendActivity.class}, {"wassupReply", WassupPicSeeActivity.class},
                {"publish", WatchExoRTMPActivity.class}, {"private", WatchExoRTMPActivity.class},
                {"statusChange", MainActivity.class}, {"wassup", MainActivity.class}};
        for (Object[] entry : map) {
            receive(service, push((String) entry[0], room.get("id").getAsInt()));
            // Every push is read from notification id 0, so each must replace the one before; the
            // push-extra check below makes sure the notification read is not an earlier one still
            // standing.
            Notification notification = shadowOf(notifications).getNotification(0);
            assertEquals(R.mipmap.velritix_logo_small, notification.getSmallIcon().getResId());
            // getSavedIntent gives the intent the notification's PendingIntent would launch when
            // tapped.
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            // The push type is the failure message, so a wrong mapping names the push that caused
            // it.
            assertEquals(entry[0].toString(), ((Class<?>) entry[1]).getName(), opens.getComponent().getClassName());
            // this push's own data, also when the last one was for the same screen
            assertTrue(opens.getStringExtra("push").contains("Fox Fy: " + entry[0]));
            // Screens that need more than the push get one extra each: the room JSON, the sender
            // as userId, or the content as msg.
            if (entry[1] == TimelineCommentActivity.class) {
                assertTrue(opens.getStringExtra("room").contains("fox video"));
            } else if (entry[1] == WatchExoRTMPActivity.class) {
                assertEquals(friend, opens.getStringExtra("userId"));
            } else if (entry[1] == WassupPicSeeActivity.class) {
                assertEquals("hi there", opens.getStringExtra("msg"));
            }
        }
        // Checked only after the loop: all ten pushes carried badge 3, so the last broadcast must
        // say 3.
        assertEquals(3, badge[0]);
        // Delivery must end with any wake lock the service took released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Returns the latest dialog Robolectric knows of, which is an older one if this push showed
     * none.
     */
    private static AlertDialog inApp(MyFcmListenerService service, RemoteMessage message) throws Exception {
        receive(service, message);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling after the click lets work the button handler posted to the main looper run before the
     * caller checks it.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppRun.idle();
    }

    @Test
    public void withATrackedScreenAPushShowsItsDialogWhoseButtonsAct() throws Exception {
        accounts();
        api.requests.computeIfAbsent(friend, k -> new java.util.LinkedHashSet<>()).add(
                api.addAccount("new@example.com", "password1", "New", "Bie"));
        // With MainActivity on screen, pushes are expected as dialogs on it rather than as
        // notifications.
        MainActivity main = AppRun.show(MainActivity.class);
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);

        AlertDialog status = inApp(service, push("statusChange", 0));
        assertEquals("Fox Fy: statusChange", shadowOf(status).getMessage().toString());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification at all may be posted while a dialog is shown.
        assertEquals(0, shadowOf(notifications).size());
        press(status, AlertDialog.BUTTON_POSITIVE);
        // The reply reaches api asynchronously, so the test waits for api.wassups to fill before
        // reading it.
        AppRun.waitFor(() -> !api.wassups.isEmpty());
        assertEquals(friend, VelritixApi.str(api.wassups.get(0), "to"));

        // A pending request is added and the friendship removed on both sides, so the wait that
        // follows can only succeed through the dialog's accept button.
        api.requests.computeIfAbsent(friend, k -> new java.util.LinkedHashSet<>()).add(me);
        api.friends.get(me).remove(friend);
        api.friends.get(friend).remove(me);
        press(inApp(service, push("friendReqSend", 0)), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor(() -> api.friends.get(me).contains(friend));

        // The wassup dialog is a list rather than buttons; its first item opens TakePicActivity.
        shadowOf(inApp(service, push("wassup", 0))).clickOnItem(0);
        assertEquals(TakePicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        press(inApp(service, push("publish", 0)), AlertDialog.BUTTON_POSITIVE);
        // getNextStartedActivity consumes what it returns, so each check sees only the activity
        // started by the press just before it.
        assertEquals(WatchExoRTMPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        press(inApp(service, push("private", 0)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(WatchExoRTMPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        press(inApp(service, push("wassupReply", 0)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(WassupPicSeeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // These two pushes have nothing to open; their positive button only has to close the
        // dialog.
        AlertDialog joined = inApp(service, push("FBfriendJoined", 0));
        press(joined, AlertDialog.BUTTON_POSITIVE);
        assertFalse(joined.isShowing());
        AlertDialog approved = inApp(service, push("friendReqApproval", 0));
        press(approved, AlertDialog.BUTTON_POSITIVE);
        assertFalse(approved.isShowing());
    }

    @Test
    public void aRefreshedTokenIsKeptAndRegisteredForTheSignedInUser() throws Exception {
        accounts();
        // onTokenRefresh is called directly on the created service.
        Robolectric.setupService(MyInstanceIDListenerService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, SharePrefUtil.getSharedPreference("fcmToken"));
        // Registration with api happens asynchronously, hence the wait until api.pushTokenOf
        // returns the same token.
        AppRun.waitFor(() -> token.equals(api.pushTokenOf(me)));
    }
}
