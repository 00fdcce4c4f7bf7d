/*
 * Tests recording and sending snaps, watching a friend's snaps in turn, and taking, viewing and
 * replying to wassup pictures. The camera tests first register a camera with the shadow
 * CameraManager. press dispatches a raw touch and idles, and idleFor on the main looper advances
 * the clock, so hold times, the recording limit and the page timer fire on demand. Results are
 * read from the activities each screen starts, from toasts, and from the snaps, uploads and
 * wassups that api records, including the order of the uploads.
 */
package me.velritix.dev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import me.velritix.dev.broadcast.ui.BroadcastActivity;
import me.velritix.dev.snap.record.SnapActivity;
import me.velritix.dev.snap.watch.SnapWatchActivity;
import me.velritix.dev.wassup.TakePicActivity;
import me.velritix.dev.wassup.WassupPicSeeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import stubs.VelritixApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnapWassupTest extends TwoFriends {

    /** Gives the device its back camera. */
    private static void camera() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    private static void press(View view, int action) {
        // The same uptime serves as down time and event time, so each press is its own one-event
        // gesture; how long a hold lasts comes only from the looper time advanced between down and
        // up.
        long now = SystemClock.uptimeMillis();
        // Meta state 0 and point (10, 10), which lies inside any view at least that large.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        AppRun.idle();
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones,
     * and throws if the field is renamed; the cast fails if the field is not a String.
     */
    private static String field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(target);
    }

    @Test
    public void recordingASnapWhileHeldThenSendingItUploadsThenSends() throws Exception {
        accounts();
        camera();
        MainActivity main = AppRun.show(MainActivity.class);
        AppRun.click(main, R.id.main_btn_snap);
        // The activity is built from the intent MainActivity started, so any extras it set reach
        // SnapActivity.
        ActivityController<SnapActivity> controller = Robolectric.buildActivity(SnapActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SnapActivity snap = controller.get();
        View capture = snap.findViewById(R.id.ib_capture);
        press(capture, MotionEvent.ACTION_DOWN);
        // Holding for two seconds: idleFor moves the main looper's clock, which SystemClock reads
        // under Robolectric.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        press(capture, MotionEvent.ACTION_UP);
        // The send button exists only once recording has stopped, so it stays null until then.
        AppRun.waitFor(() -> snap.findViewById(R.id.ib_snap_send) != null);

        // the recorder's file, as the device would have written it
        try (FileOutputStream out = new FileOutputStream(field(snap, "snapFilePath"))) {
            // Any non-empty content will do; the bytes give the upload a file to read.
            out.write(new byte[]{0, 0, 0, 24});
        }
        snap.findViewById(R.id.tv_snap_msg_open).performClick();
        AppRun.type(snap, R.id.edt_snap_msg, "look");
        ((TextView) snap.findViewById(R.id.edt_snap_msg)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        snap.findViewById(R.id.ib_snap_send).performClick();
        // Once api.snaps holds the snap, its urls must already point at the uploaded files checked
        // below.
        AppRun.waitFor(() -> !api.snaps.isEmpty());
        JsonObject sent = api.snaps.get(0);
        assertEquals("look", VelritixApi.str(sent, "msg"));
        assertTrue(VelritixApi.str(sent, "url").contains("/files/"));
        assertTrue(VelritixApi.str(sent, "thumbnailUrl").contains("/files/"));
        // the thumbnail went up first, then the video
        assertEquals("snapThumbnail", VelritixApi.str(api.uploads.get(0), "fileType"));
        assertEquals("snap", VelritixApi.str(api.uploads.get(1), "fileType"));
    }

    @Test
    public void aSnapStopsByItselfAfterFifteenSeconds() throws Exception {
        accounts();
        camera();
        // also once the screen was made anew, e.g. on rotation
        ActivityController<SnapActivity> controller = Robolectric.buildActivity(SnapActivity.class).setup();
        // recreate replaces the activity, so get() afterwards returns the new instance and the
        // timer under test belongs to it.
        controller.recreate();
        SnapActivity snap = controller.get();
        press(snap.findViewById(R.id.ib_capture), MotionEvent.ACTION_DOWN);
        // At 14 s the snap must still be recording and at 16 s it must have stopped, which places
        // the limit between the two.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(snap.findViewById(R.id.ib_snap_send) == null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRun.waitFor(() -> snap.findViewById(R.id.ib_snap_send) != null);

        // saving a video that can't be copied says so and stays
        snap.findViewById(R.id.ib_snap_save).performClick();
        assertEquals("Saving failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!snap.isFinishing());
    }

    @Test
    public void aFriendsSnapsPlayOneAfterAnotherThenTheScreenCloses() throws Exception {
        accounts();
        // Two snaps from friend are queued in order, one then two, and the pager is expected to
        // show them in that order.
        for (String msg : new String[]{"one", "two"}) {
            JsonObject snap = new JsonObject();
            snap.addProperty("userIdT", friend);
            snap.addProperty("nickName", "Fox Fy");
            snap.addProperty("msg", msg);
            snap.addProperty("url", "http://localhost/" + msg + ".mp4");
            api.snaps.add(snap);
        }
        // EXTRA_CHANNEL holds whose snaps to watch.
        SnapWatchActivity watch = AppRun.show(SnapWatchActivity.class,
                new Intent().putExtra(SnapWatchActivity.EXTRA_CHANNEL, friend));
        ViewPager pager = (ViewPager) watch.findViewById(R.id.snap_watch_pager);
        // The adapter is filled after the snaps load, so the test waits until it holds both.
        AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        AppRun.idle();
        assertEquals(0, pager.getCurrentItem());
        // Each snap stays 1.5 s: at 1500 ms the pager is on page 1, and at 3000 ms, past the last
        // snap, the screen is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(watch.isFinishing());
    }

    @Test
    public void aWassupPictureShowsItsMessageAndOffersAReply() throws Exception {
        accounts();
        // The screen takes the picture address, sender and message straight from these extras.
        Intent intent = new Intent().putExtra("img_path", "http://localhost/pic.jpg")
                .putExtra("sender_id", friend).putExtra("msg", "sup?");
        WassupPicSeeActivity see = AppRun.show(WassupPicSeeActivity.class, intent);
        assertEquals("sup?", ((TextView) see.findViewById(R.id.tv_wassup_reply_msg)).getText().toString());
        assertEquals(View.VISIBLE, see.findViewById(R.id.ll_wassup_send).getVisibility());

        see.findViewById(R.id.ll_wassup_re).performClick();
        // The reply button opens a list dialog; item 0 starts TakePicActivity addressed to the
        // sender.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picture = shadowOf(see).getNextStartedActivity();
        assertEquals(TakePicActivity.class.getName(), picture.getComponent().getClassName());
        // receiver_id must be the sender_id the screen was opened with.
        assertEquals(friend, picture.getStringExtra("receiver_id"));

        see.findViewById(R.id.ll_wassup_re).performClick();
        // Item 1 opens a second list dialog, taken as the latest one; its item 0 starts
        // BroadcastActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog live = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(live).clickOnItem(0);
        assertEquals(BroadcastActivity.class.getName(), shadowOf(see).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWassupPictureIsTakenUploadedAndSentAsTheReply() throws Exception {
        accounts();
        TakePicActivity take = AppRun.show(TakePicActivity.class, new Intent().putExtra("receiver_id", friend));
        // TakePicActivity asks the camera for a picture as soon as it is shown.
        Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Without an output file the image-capture result carries a small Bitmap under data, so a
        // 4 by 4 bitmap is the photo here.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // receiveResult matches the request code of the started intent and calls onActivityResult
        // with it.
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        AppRun.type(take, R.id.take_pic_edt_msg, "here I am");
        AppRun.click(take, R.id.take_pic_btn_send);
        // The reply goes through api asynchronously; once it arrives its type, recipient, message
        // and uploaded url are checked.
        AppRun.waitFor(() -> !api.wassups.isEmpty());
        JsonObject reply = api.wassups.get(0);
        assertEquals("wassupReply", VelritixApi.str(reply, "type"));
        assertEquals(friend, VelritixApi.str(reply, "to"));
        assertEquals("here I am", VelritixApi.str(reply, "message"));
        assertTrue(VelritixApi.str(reply, "url").contains("/files/"));
        // The picture is uploaded with fileType wassup, and the reply's url points at that upload.
        assertEquals("wassup", VelritixApi.str(api.uploads.get(0), "fileType"));
    }
}
