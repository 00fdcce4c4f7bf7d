/*
 * Drives the timeline tab and the screens it opens against the test API: listing saved rooms and
 * friends' snaps, paging, the empty state, liking, the owner's download and delete menu, comments,
 * who liked, and playback. Each test first calls accounts() to get the API and the two friends. It
 * then builds rooms through the API before opening the screen, because the screen reads them when
 * shown. The helpers reach the adapter and rows through the ListView, whose adapter is wrapped
 * because the list carries header views. Tests often edit the JsonObject the API handed back and
 * later read it again to see what the app sent.
 */
package me.velritix.dev;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.snap.watch.SnapWatchActivity;
import me.velritix.dev.timeline.TimelineAdapter;
import me.velritix.dev.timeline.TimelineCommentActivity;
import me.velritix.dev.timeline.TimelineFragment;
import me.velritix.dev.timeline.TimelineViewActivity;
import me.velritix.dev.timeline.WhoLikedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.VelritixApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends TwoFriends {

    /** A room of the owner, saved to the timeline as ending a live stream does. */
    private JsonObject savedRoom(String owner, String title) {
        // The returned object is the one the API keeps, so the tests rely on later edits to it
        // (such as isDeleted) changing what the timeline is served.
        JsonObject room = api.startRoom(owner, title, "public", new ArrayList<>());
        api.endRoom(room, true, 95000);
        return room;
    }

    private static TimelineAdapter timeline(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.timeline_lv_rooms);
        // Null until the timeline fragment has inflated its list, so every wait checks for null
        // before counting; the list's adapter is a HeaderViewListAdapter because of the header
        // rows, and the TimelineAdapter sits inside it.
        return list == null ? null : (TimelineAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static MainActivity timelineTab() {
        MainActivity main = AppRun.show(MainActivity.class);
        // Tab index 1 is the timeline; idling lets the tab's fragment transaction and first load
        // run before callers look for views.
        MainActivity.tabLayout.getTabAt(1).select();
        AppRun.idle();
        return main;
    }

    @Test
    public void theTimelineTabListsSavedRoomsOfMeAndFriendsWithTheFriendsSnaps() throws Exception {
        accounts();
        savedRoom(friend, "fox video");
        savedRoom(me, "my video");
        JsonObject gone = savedRoom(friend, "deleted");
        gone.addProperty("isDeleted", true);
        // A room by an account that is not a friend, so only "my video" and "fox video" should be
        // listed: the deleted and the stranger's rooms are left out, giving the count of 2.
        savedRoom(api.addAccount("x@example.com", "password1", "Stran", "Ger"), "stranger");
        JsonObject snap = new JsonObject();
        snap.addProperty("userIdT", friend);
        snap.addProperty("nickName", "Fox Fy");
        snap.addProperty("url", "http://localhost/snap.mp4");
        api.snaps.add(snap);

        MainActivity main = timelineTab();
        AppRun.waitFor(() -> timeline(main) != null && timeline(main).getCount() == 2);
        // Rooms come newest first: "my video" was saved after "fox video", so it is at index 0.
        assertEquals("my video", ((Room) timeline(main).getItem(0)).getTitle());
        LinearLayout snaps = (LinearLayout) main.findViewById(R.id.timeline_ll_snaps);
        AppRun.waitFor(() -> snaps.getChildCount() == 1);
        assertEquals("Fox Fy", ((TextView) snaps.getChildAt(0)).getText().toString());
        snaps.getChildAt(0).performClick();
        // Tapping the friend's snap name starts SnapWatchActivity with the friend's id as the
        // channel.
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(friend, watch.getStringExtra(SnapWatchActivity.EXTRA_CHANNEL));

        // a poll hands the same rooms again: no row repeats, and the newer copy is kept
        TimelineFragment fragment = (TimelineFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Copies of the rooms already shown, as a later poll would return them.
        List<Room> again = new ArrayList<>(timeline(main).timeLineList);
        // A Gson round trip makes a separate Room equal to the second one, then changes only its
        // comment count.
        Room newer = new Gson().fromJson(new Gson().toJson(again.get(1)), Room.class);
        newer.setCommentCount(7);
        fragment.addTimeline(Collections.singletonList(newer));
        // Merging the changed copy and then the full list must still leave two rows, so a room
        // already present is replaced rather than added.
        fragment.addTimeline(again);
        assertEquals(2, timeline(main).getCount());
        // a room is the same by its name alone, and nothing else matches it
        assertEquals(newer.hashCode(), again.get(1).hashCode());
        // Equality is false against null, against another type and against a Room with no name.
        assertFalse(newer.equals(null) || newer.equals("room") || new Room().equals(newer));
    }

    @Test
    public void theEndOfTheListLoadsTheNextPage() throws Exception {
        accounts();
        for (int i = 1; i <= 11; i++) {
            // Eleven rooms, so the first page holds ten and one is left for the next page.
            savedRoom(friend, "video " + i);
        }
        MainActivity main = timelineTab();
        AppRun.waitFor(() -> timeline(main) != null && timeline(main).getCount() == 10);
        ListView list = (ListView) main.findViewById(R.id.timeline_lv_rooms);
        // Selecting the last row only takes effect in a layout pass, so measure and layout are
        // forced here; reaching the end of the list is what asks for the next page.
        list.setSelection(list.getCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        AppRun.waitFor(() -> timeline(main).getCount() == 11);
        // The oldest room, "video 1", lands at the end, at index 10.
        assertEquals("video 1", ((Room) timeline(main).getItem(10)).getTitle());
    }

    @Test
    public void anEmptyTimelineSaysSo() throws Exception {
        accounts();
        MainActivity main = timelineTab();
        // With no saved rooms, the timeline_tv_no_timeline view becomes visible.
        AppRun.waitFor(() -> main.findViewById(R.id.timeline_tv_no_timeline).getVisibility() == View.VISIBLE);
    }

    private static View row(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.timeline_lv_rooms);
        // Child views include the header rows, so the position is offset by the header count; only
        // laid-out rows exist, so this can be null.
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    @Test
    public void aRowLikesAndUnlikesItsRoom() throws Exception {
        accounts();
        JsonObject room = savedRoom(friend, "fox video");
        // 3725000 ms is 3725 s, which is 62 minutes and 5 seconds; the duration shows "62:05"
        // rather than rolling over into hours.
        room.addProperty("recordTime", 3725000);
        MainActivity main = timelineTab();
        AppRun.waitFor(() -> timeline(main) != null && timeline(main).getCount() == 1 && row(main, 0) != null);
        assertEquals("0 Likes", ((TextView) row(main, 0).findViewById(R.id.timeline_tv_numlikes)).getText().toString());
        // an hour-long recording keeps counting minutes
        assertEquals("62:05", ((TextView) row(main, 0).findViewById(R.id.timeline_tv_duration)).getText().toString());

        row(main, 0).findViewById(R.id.timeline_ll_like).performClick();
        AppRun.waitFor(() -> ((Room) timeline(main).getItem(0)).isLikedByMe());
        AppRun.idle();
        // After the like, the row's heart shows the icon_heart_2 drawable.
        assertEquals(R.drawable.icon_heart_2, shadowOf(((ImageView) row(main, 0).findViewById(R.id.timeline_iv_likes))
                .getDrawable()).getCreatedFromResId());
        // The API recorded exactly one liker for the room.
        assertEquals(1, room.getAsJsonArray("likedIds").size());
        // the next answer of the API brings the new count
        Thread.sleep(5100);
        // SwipeRefreshLayout keeps its listener in the private mListener field, so it is read by
        // reflection and called directly, as a pull-down would.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(
                main.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        AppRun.waitFor(() -> row(main, 0) != null
                && "1 Likes".equals(((TextView) row(main, 0).findViewById(R.id.timeline_tv_numlikes)).getText().toString()));

        row(main, 0).findViewById(R.id.timeline_ll_like).performClick();
        AppRun.waitFor(() -> !((Room) timeline(main).getItem(0)).isLikedByMe());
        // A second tap on the same row unlikes, and the API's liker list is empty again.
        assertEquals(0, room.getAsJsonArray("likedIds").size());
    }

    @Test
    public void myRoomsMenuDeletesAfterConfirmingAndDownloads() throws Exception {
        accounts();
        savedRoom(me, "my old video");
        JsonObject mine = savedRoom(me, "my video");
        MainActivity main = timelineTab();
        AppRun.waitFor(() -> timeline(main) != null && timeline(main).getCount() == 2 && row(main, 0) != null);
        // Only the owner's rooms show the menu button, and both rooms here are mine.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.timeline_btn_spinner).getVisibility());

        row(main, 0).findViewById(R.id.timeline_btn_spinner).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_download).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Choosing download from the row's popup enqueues exactly one DownloadManager request.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        row(main, 0).findViewById(R.id.timeline_btn_spinner).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_delete).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // The row goes as soon as the confirmed delete runs, before the API has answered; the wait
        // below then sees the API mark the room deleted.
        assertEquals(1, timeline(main).getCount());
        AppRun.waitFor(() -> mine.get("isDeleted").getAsBoolean());
        // the kept copy stays out of later merges
        assertTrue(io.realm.Realm.getDefaultInstance().where(Room.class).findAll().get(0).isDeleted());

        // a delete while the API can't be reached crashes nothing
        java.util.List<Throwable> crashes = AppRun.crashes();
        api.stop();
        row(main, 0).findViewById(R.id.timeline_btn_spinner).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_delete).performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Thread.sleep(500);
        AppRun.idle();
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void commentsLoadPostLikeAndWhoLikedOpens() throws Exception {
        accounts();
        JsonObject room = savedRoom(friend, "fox video");
        JsonObject old = new JsonObject();
        old.addProperty("nickName", "Fox Fy");
        old.addProperty("content", "first!");
        old.addProperty("createdAt", "2016-03-07 14:15:00");
        room.getAsJsonArray("commentList").add(old);
        room.getAsJsonArray("likedIds").add(friend);
        // The Room is built from the API's user-facing JSON; the owner comes from the friend's
        // account and is added to liked users to match likedIds, which already holds the friend.
        Room shown = new Gson().fromJson(api.userInfo(room).toString(), Room.class);
        shown.setOwner(new Gson().fromJson(api.userInfo(api.accounts.get(friend)), me.velritix.dev.models.UserInfo.class));
        shown.getLikedUsers().add(shown.getOwner());

        Intent intent = new Intent().putExtra("room", new Gson().toJson(shown));
        TimelineCommentActivity comments = AppRun.show(TimelineCommentActivity.class, intent);
        ListView list = (ListView) comments.findViewById(R.id.timeline_comment_lv_comment);
        // Two rows for one comment: the comment is at position 1, not 0.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(1, null, list);
        // The stored 24-hour time is shown as month/day and a 12-hour clock with AM or PM.
        assertEquals("03/07 02:15 PM", ((TextView) first.findViewById(R.id.row_comment_tv_date)).getText().toString());

        AppRun.type(comments, R.id.timeline_comment_edt_comment, "nice one");
        AppRun.click(comments, R.id.timeline_comment_tv_comment_post);
        AppRun.waitFor(() -> room.getAsJsonArray("commentList").size() == 2);
        assertEquals("nice one", VelritixApi.str(room.getAsJsonArray("commentList").get(1).getAsJsonObject(), "content"));
        // Posting adds the comment both to the API's list and to the screen's list, which grows
        // from two rows to three.
        assertEquals(3, list.getAdapter().getCount());

        comments.findViewById(R.id.timeline_comment_iv_like).performClick();
        // Liking sets a result carrying the updated room as JSON under "room".
        AppRun.waitFor(() -> shadowOf(comments).getResultIntent() != null);
        Room likedRoom = new Gson().fromJson(shadowOf(comments).getResultIntent().getStringExtra("room"), Room.class);
        assertTrue(likedRoom.isLikedByMe());
        // a parcel carries the like without the list of who liked
        android.os.Parcel likedParcel = android.os.Parcel.obtain();
        likedRoom.writeToParcel(likedParcel, 0);
        likedParcel.setDataPosition(0);
        assertTrue(new Room(likedParcel).isLikedByMe());
        // likedIds now holds the friend and me.
        assertEquals(2, room.getAsJsonArray("likedIds").size());

        comments.findViewById(R.id.comment_timeline).performClick();
        Intent who = shadowOf(comments).getNextStartedActivity();
        assertEquals(WhoLikedActivity.class.getName(), who.getComponent().getClassName());
        // the likers cross to the other screen in a parcel, as between processes
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing the intent to a parcel and reading it back makes the likers pass through
        // parcelling, as they would between processes.
        who.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WhoLikedActivity liked = AppRun.show(WhoLikedActivity.class, Intent.CREATOR.createFromParcel(parcel));
        ListView likedList = (ListView) liked.findViewById(R.id.liked_list);
        assertEquals(2, likedList.getAdapter().getCount());
        me.velritix.dev.models.UserInfo liker = (me.velritix.dev.models.UserInfo) likedList.getAdapter().getItem(0);
        // The first liker shown is the owner, with the email of the friend's account.
        assertEquals(shown.getLikedUsers().get(0), liker);
        assertEquals("fox@example.com", liker.getEmail());

        // unliking and commenting while the API can't be reached: no crash, the heart comes back
        java.util.List<Throwable> crashes = AppRun.crashes();
        api.stop();
        comments.findViewById(R.id.timeline_comment_iv_like).performClick();
        AppRun.type(comments, R.id.timeline_comment_edt_comment, "lost");
        AppRun.click(comments, R.id.timeline_comment_tv_comment_post);
        Thread.sleep(500);
        AppRun.idle();
        // The failed unlike leaves the heart filled with icon_heart_2, since the room is still
        // liked on the API.
        assertEquals(R.drawable.icon_heart_2, shadowOf(((ImageView) comments.findViewById(R.id.timeline_comment_iv_like))
                .getDrawable()).getCreatedFromResId());
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aRecordedRoomPlaysItsVideoUnderItsTitle() throws Exception {
        accounts();
        JsonObject saved = savedRoom(friend, "fox video");
        Room room = new Gson().fromJson(saved, Room.class);
        TimelineViewActivity view = AppRun.show(TimelineViewActivity.class, new Intent().putExtra("room", new Gson().toJson(room)));
        assertEquals("fox video", ((TextView) view.findViewById(R.id.timeline_view_tv_title)).getText().toString());
        // The VideoView is given the room's videoUrl from the API.
        assertEquals(VelritixApi.str(saved, "videoUrl"),
                shadowOf((VideoView) view.findViewById(R.id.timeline_view_video)).getVideoURIString());
    }
}
