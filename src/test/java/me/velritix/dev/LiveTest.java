/*
 * Robolectric tests of going live and of watching a stream, run against VelritixApi and the media
 * server object that AppRun.start() creates. accounts() gives each test Mia with two friends, Amy
 * and Bob, plus camera and audio permissions; goLive() signs Mia in and opens BroadcastActivity
 * through home's live button. Steps that need time on the server or player are awaited with
 * AppRun.waitFor, or by moving the main looper's clock with idleFor. Failure paths stop the API
 * and use AppRun.crashes() to check that nothing reaches the default uncaught-exception handler.
 */
package me.velritix.dev;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import me.velritix.dev.broadcast.WatchExoRTMPActivity;
import me.velritix.dev.broadcast.player.ExoRTMPPlayer;
import me.velritix.dev.broadcast.ui.BroadcastActivity;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.service.BroadcastService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.VelritixApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Set by accounts(), which each test must call first; me, amy and bob hold the account ids
     * from addAccount.
     */
    private VelritixApi api;
    private String me;
    private String amy;
    private String bob;

    private void accounts() throws Exception {
        api = AppRun.start();
        me = api.addAccount("me@example.com", "password1", "Mia", "Moe");
        amy = api.addAccount("amy@example.com", "password1", "Amy", "Ash");
        bob = api.addAccount("bob@example.com", "password1", "Bob", "Bay");
        api.makeFriends(me, amy);
        api.makeFriends(me, bob);
        // Granted up front so camera and audio checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static RecyclerView chat(android.app.Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** Opens BroadcastActivity from home's button, as the user does. */
    private ActivityController<BroadcastActivity> goLive() throws Exception {
        AppRun.signIn(me);
        MainActivity main = AppRun.show(MainActivity.class);
        // Waits until the friend fragment holds both friends before pressing live, so the screen
        // opens with them loaded.
        AppRun.waitFor(() -> ((me.velritix.dev.friend.FriendFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_container)).getFriends().size() == 2);
        AppRun.click(main, R.id.main_btn_live);
        // Robolectric records the start instead of running it, so the intent is taken here and
        // BroadcastActivity is built from it.
        Intent live = shadowOf(main).getNextStartedActivity();
        ActivityController<BroadcastActivity> controller = Robolectric.buildActivity(BroadcastActivity.class, live).setup();
        AppRun.idle();
        return controller;
    }

    @Test
    public void goingLiveToAllFriendsChattingAndSavingToTheTimeline() throws Exception {
        accounts();
        BroadcastActivity live = goLive().get();
        // Choosing all friends makes the room public, as asserted below.
        AppRun.click(live, R.id.stream_btn_all);
        AppRun.idle();
        AppRun.type(live, R.id.start_edt_title, "hello all");
        AppRun.click(live, R.id.start_btn_start);
        // Both the room on the API and the chat adapter must exist before the room is read.
        AppRun.waitFor(() -> !api.rooms.isEmpty() && chat(live, R.id.messagesList).getAdapter() != null);
        JsonObject room = api.rooms.values().iterator().next();
        assertEquals("hello all", VelritixApi.str(room, "title"));
        assertEquals("public", VelritixApi.str(room, "type"));
        String name = VelritixApi.str(room, "name");
        // publishing started the recording, and the thumbnails go up while live
        AppRun.waitFor(() -> AppRun.media.recordings.contains("ch" + name));
        // Moves the main looper's clock 6 seconds so work scheduled within that span, such as
        // thumbnail uploads, runs without a real wait; the next check also expects no second room.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppRun.waitFor(() -> api.rooms.size() == 1 && AppRun.media.thumbnails.contains("ch" + name));

        // the chat: joining, then a message
        AppRun.type(live, R.id.inputMsg, "hi friends");
        AppRun.click(live, R.id.tv_message_send);
        RecyclerView messages = chat(live, R.id.messagesList);
        // Two items: the join entry and the sent message.
        AppRun.waitFor(() -> messages.getAdapter().getItemCount() == 2);
        // A RecyclerView makes no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these.
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 800);
        TextView message = (TextView) messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message);
        assertEquals("hi friends", message.getText().toString());

        // ending: the exit layout saves the room to the timeline
        AppRun.waitFor(() -> hasUpload("thumbnail"));
        AppRun.click(live, R.id.broadcast_ll_exit);
        AppRun.waitFor(() -> live.findViewById(R.id.broadcast_btn_share_to_timeline) != null);
        AppRun.click(live, R.id.broadcast_btn_share_to_timeline);
        // Sharing is expected to mark the room for the timeline, set its status to ended and
        // return to MainActivity.
        AppRun.waitFor(() -> room.has("timeline"));
        assertEquals("ended", VelritixApi.str(room, "status"));
        assertEquals(MainActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * True when any upload recorded by the API has the given fileType.
     */
    private boolean hasUpload(String type) {
        return api.uploads.stream().anyMatch(u -> type.equals(VelritixApi.str(u, "fileType")));
    }

    @Test
    public void aPrivateStreamToChosenFriendsAndTheRecentGroup() throws Exception {
        accounts();
        ActivityController<BroadcastActivity> controller = goLive();
        BroadcastActivity live = controller.get();
        // a pause before going live, as under the permission prompt, leaves the screen open
        controller.pause().resume();
        Thread.sleep(500);
        AppRun.idle();
        assertFalse(live.isFinishing());
        AppRun.click(live, R.id.stream_btn_select);
        AppRun.idle();
        android.widget.ExpandableListView groups = (android.widget.ExpandableListView) live.findViewById(R.id.activity_broadcast_new_group_list);
        // Clicking the first friend of the first group selects it, so the selected list gets one
        // entry.
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).performClick();
        assertEquals(1, ((RecyclerView) live.findViewById(R.id.activity_broadcast_new_group_selected)).getAdapter().getItemCount());
        AppRun.click(live, R.id.activity_broadcast_ll_select);
        AppRun.idle();
        AppRun.click(live, R.id.start_btn_start);
        AppRun.waitFor(() -> !api.rooms.isEmpty());
        JsonObject room = api.rooms.values().iterator().next();
        assertEquals("private", VelritixApi.str(room, "type"));
        assertEquals(1, room.getAsJsonArray("allowedList").size());
        // Which friend is chosen depends on the adapter's order, so the other one is worked out
        // from it below.
        String chosen = room.getAsJsonArray("allowedList").get(0).getAsString();

        // the allowed friend may watch, the other one may not
        JsonObject answer = api.watch(me, chosen);
        // The allowed friend gets status 200; the other gets a result with code 520017.
        assertEquals(200, answer.getAsJsonObject("result").get("statusCode").getAsInt());
        String other = chosen.equals(amy) ? bob : amy;
        assertEquals(520017, api.watch(me, other).getAsJsonObject("result").get("code").getAsInt());

        // the next stream offers that group again, once the API's answers are past their 5 s cache
        Thread.sleep(5100);
        // A new broadcast screen with an empty friends extra still shows the recent group, holding
        // the one friend just chosen.
        ActivityController<BroadcastActivity> again = Robolectric.buildActivity(BroadcastActivity.class,
                new Intent().putExtra("friends", "[]")).setup();
        android.widget.ExpandableListView recent = (android.widget.ExpandableListView) again.get().findViewById(R.id.stream_elv_recent);
        AppRun.waitFor(() -> recent.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, recent.getExpandableListAdapter().getChildrenCount(0));

        // ending while the API can't be reached: the failed save doesn't stop the way home
        AppRun.waitFor(() -> hasUpload("thumbnail"));
        // Collecting starts before the API stops, so errors from the failed save are caught.
        java.util.List<Throwable> crashes = AppRun.crashes();
        api.stop();
        AppRun.click(live, R.id.broadcast_ll_exit);
        AppRun.waitFor(() -> live.findViewById(R.id.broadcast_btn_share_to_timeline) != null);
        AppRun.click(live, R.id.broadcast_btn_share_to_timeline);
        Thread.sleep(500);
        AppRun.idle();
        // The screen still goes home, and nothing reached the uncaught-exception handler.
        assertEquals(MainActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aStartedStreamGivesItsRoomNameAndTitleAsTheyAre() throws Exception {
        accounts();
        AppRun.signIn(me);
        Room room = new Room();
        room.setTitle("hello");
        room.setType("public");
        // toBlocking().first() waits for the first result; the API names rooms in order, so the
        // first stream is room1 and the second room2, and the title comes back unchanged.
        Room started = new BroadcastService().startPublicStream(room).toBlocking().first();
        assertEquals("hello", started.getTitle());
        assertEquals("room1", started.getRoomName());
        room.setType("private");
        started = new BroadcastService().startPrivateStream(room, Arrays.asList(amy)).toBlocking().first();
        assertEquals("hello", started.getTitle());
        assertEquals("room2", started.getRoomName());
    }

    @Test
    public void watchingAFriendsStreamPlaysItWithTheChatAndVoiceMessages() throws Exception {
        accounts();
        // Mia's room is started on the API directly; Amy watches it through the userId extra.
        JsonObject room = api.startRoom(me, "live now", "public", java.util.Collections.emptyList());
        AppRun.signIn(amy);
        ActivityController<WatchExoRTMPActivity> controller = Robolectric.buildActivity(WatchExoRTMPActivity.class,
                new Intent().putExtra("userId", me)).setup();
        WatchExoRTMPActivity watch = controller.get();
        // player is private and set later, so it is read by reflection on each poll until
        // ExoPlayer reports STATE_READY.
        java.lang.reflect.Field field = WatchExoRTMPActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        AppRun.waitFor(() -> {
            try {
                ExoRTMPPlayer player = (ExoRTMPPlayer) field.get(watch);
                return player != null && player.getPlaybackState() == com.google.android.exoplayer.ExoPlayer.STATE_READY;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Amy joining counts as one view.
        assertEquals(1, room.get("viewCount").getAsInt());

        RecyclerView messages = chat(watch, R.id.watch_rv_chat);
        // One item is there before Amy writes; sending adds hers at once, so no wait is needed
        // before counting two.
        AppRun.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
        AppRun.type(watch, R.id.watch_edt_msg, "hey");
        AppRun.click(watch, R.id.watch_tv_send);
        assertEquals(2, messages.getAdapter().getItemCount());

        File voice = new File(watch.getCacheDir(), "voice.3gp");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{1, 2, 3});
        }
        java.lang.reflect.Method send = WatchExoRTMPActivity.class.getDeclaredMethod("sendVoiceMessage", File.class, long.class);
        send.setAccessible(true);
        // sendVoiceMessage is private and is called by reflection with the 3-byte file and a long
        // duration argument.
        send.invoke(watch, voice, 3_000_000_000L);
        AppRun.waitFor(() -> messages.getAdapter().getItemCount() == 3);
        assertTrue(hasUpload("voice"));
        // the voice row fetches its file and plays it
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 800);
        View voiceRow = messages.findViewHolderForAdapterPosition(2).itemView;
        voiceRow.findViewById(R.id.playback).performClick();
        // The row downloads the voice to voice_voice in the files folder; a length of 3 means the
        // whole file arrived.
        File fetched = new File(watch.getFilesDir(), "voice_voice");
        AppRun.waitFor(() -> fetched.length() == 3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // it plays to its end
        // played again, its progress bar follows the new playback
        ProgressBar progress = (ProgressBar) voiceRow.findViewById(R.id.row_chat_pg_voice);
        voiceRow.findViewById(R.id.playback).performClick();
        Thread.sleep(1000);
        // Half of the 3000 ms playback is advanced, so progress should sit strictly between 0 and
        // 100.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(200);
        assertTrue("" + progress.getProgress(), progress.getProgress() > 0 && progress.getProgress() < 100);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // a voice message the server can't give, at a path without an extension, is neither kept nor played
        java.util.List<Throwable> crashes = AppRun.crashes();
        java.lang.reflect.Field helper = WatchExoRTMPActivity.class.getDeclaredField("chatHelper");
        helper.setAccessible(true);
        ((me.velritix.dev.net.ChatLegacyHelper) helper.get(watch)).sendVoiceMessage(api.url() + "/files/9/gone", 3_000_000_000L);
        AppRun.waitFor(() -> messages.getAdapter().getItemCount() == 4);
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 800);
        messages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.playback).performClick();
        Thread.sleep(1000);
        AppRun.idle();
        // No file named after the last path segment is left, and the click raised no uncaught
        // error.
        assertFalse(new File(watch.getFilesDir(), "gone").exists());
        assertEquals("[]", crashes.toString());

        controller.pause().stop().destroy();
        // Destroying the watch screen is expected to tell the API that Amy left.
        AppRun.waitFor(() -> api.exits.contains(amy));

        // leaving while the API can't be reached: the failed notice is no crash
        ActivityController<WatchExoRTMPActivity> again = Robolectric.buildActivity(WatchExoRTMPActivity.class,
                new Intent().putExtra("userId", me)).setup();
        java.lang.reflect.Field joined = WatchExoRTMPActivity.class.getDeclaredField("roomName");
        joined.setAccessible(true);
        // roomName is set once the screen has joined, so the API stops only after joining, and
        // leaving then sends its notice to a stopped server.
        AppRun.waitFor(() -> {
            try {
                return joined.get(again.get()) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        api.stop();
        again.pause().stop().destroy();
        Thread.sleep(500);
        AppRun.idle();
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aFinishedOrForbiddenStreamShowsWhy() throws Exception {
        accounts();
        String stranger = api.addAccount("s@example.com", "password1", "Sam", "Sy");
        AppRun.signIn(amy);
        // Mia has no room, so the screen shows that streaming has finished.
        WatchExoRTMPActivity finished = AppRun.show(WatchExoRTMPActivity.class, new Intent().putExtra("userId", me));
        AppRun.waitFor(() -> "Streaming has finished".equals(((TextView) finished.findViewById(R.id.watch_tv_status)).getText().toString()));

        // Mia's private room allows only Bob, so Amy is refused.
        api.startRoom(me, "just us", "private", Arrays.asList(bob));
        Thread.sleep(5100); // past the API answers' 5 s cache
        WatchExoRTMPActivity forbidden = AppRun.show(WatchExoRTMPActivity.class, new Intent().putExtra("userId", me));
        AppRun.waitFor(() -> "Not allowed".equals(((TextView) forbidden.findViewById(R.id.watch_tv_status)).getText().toString()));
        assertNotNull(stranger);
    }
}
