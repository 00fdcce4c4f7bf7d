/*
 * Drives the SDK under Robolectric with SdkRun's activity and fake API, and checks what it records
 * or sends: screens and content set by the app, touches and keys seen by the window callback,
 * ViewPager page turns, screenshots with their objects, crashes passed to the earlier handler, the
 * install referrer, and the effect of settings. Recorded actions are matched by type number or by
 * screen tag. Tests idle the SDK's looper or the main looper wherever work is queued, so the
 * results are in place before they are read.
 */
package io.draveza.service;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.draveza.service.main.DeviceInfo;
import io.draveza.service.main.DravezaInstallReceiver;
import io.draveza.service.main.key.TDCAPI;
import io.draveza.service.main.util.ApiClient;
import io.draveza.service.main.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DravezaTest {

    /**
     * Returns the first action whose screen tag equals tag, or null; actions without a screen are
     * skipped.
     */
    private static JSONObject screenNamed(List<JSONObject> actions, String tag) throws Exception {
        for (JSONObject action : actions) {
            if (action.has("screen") && tag.equals(action.getJSONObject("screen").getString("tag"))) {
                return action;
            }
        }
        return null;
    }

    private static void touch(SdkRun run, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Aims at the view's centre in screen coordinates: a 100×40 view at (10, 200) is touched
        // at (60, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Events go through the window callback, the path the test name says the SDK records from.
        run.activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down at the same point, so together they form a
        // tap.
        run.activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the SDK's thread handle the tap before the next step.
        SdkRun.idle();
    }

    @Test
    public void setScreenAndSetContentAreRecorded() throws Exception {
        SdkRun run = new SdkRun();
        Draveza.start(run.activity);
        run.show();
        Draveza.setScreen(run.activity, "Profile");
        // Pausing the SDK's looper shows that setContent only queues its work.
        shadowOf(SdkRun.sdkLooper()).pause();
        Draveza.setContent("article", "42");
        // queued for the SDK's handler thread, not run on the caller's
        assertFalse(shadowOf(SdkRun.sdkLooper()).isIdle());
        // Unpausing runs the queued work, so the content action is there when recorded() is read.
        shadowOf(SdkRun.sdkLooper()).unPause();
        List<JSONObject> actions = run.recorded();
        assertNotNull(screenNamed(actions, "Profile"));
        JSONObject content = SdkRun.find(actions, 20484).getJSONObject("content");
        assertEquals("article", content.getString("tag"));
        assertEquals("42", content.getString("content"));
    }

    @Test
    public void touchesAndKeysAreRecordedThroughTheWindowCallback() throws Exception {
        SdkRun run = new SdkRun();
        Draveza.start(run.activity);
        run.show();
        // The secret view is registered before the touches, so the second touch lands inside it.
        Draveza.addSecretView(run.secret);
        touch(run, run.button);
        touch(run, run.secret.getChildAt(0));
        run.activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        List<JSONObject> actions = run.recorded();
        JSONObject click = null;
        JSONObject secret = null;
        for (JSONObject action : actions) {
            // The last click with an object id wins; the secret touch carries no object id, so it
            // can't be taken for the click.
            if (action.optInt("type") == 8193 && action.has("object")) click = action;
            if (action.optBoolean("secret")) secret = action;
        }
        assertEquals("android:id/button1", click.getString("object"));
        assertNotNull(secret);
        // The touch inside the secret view is recorded and flagged secret, but without the id of
        // the view touched.
        assertFalse(secret.has("object"));
        assertNotNull(SdkRun.find(actions, 8200));
    }

    @Test
    public void turningAViewPagerPageRecordsItsScreen() throws Exception {
        SdkRun run = new SdkRun();
        Draveza.start(run.activity);
        ViewPager pager = new ViewPager(run.activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        ((ViewGroup) run.button.getParent()).addView(pager, new ViewGroup.LayoutParams(400, 400));
        run.show();
        Draveza.setViewPager(pager, new String[]{"news"});
        // the SDK's thread takes the pager before the user turns a page
        SdkRun.idle();
        // Turns to the second page with the smooth scroll animation.
        pager.setCurrentItem(1, true);
        // A hundred 16 ms frames, about 1.6 s, give the animation time to settle so the page
        // change is reported.
        for (int frame = 0; frame < 100; frame++) {
            // the frames Android would draw while the page settles
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        List<JSONObject> actions = run.recorded();
        assertNotNull(screenNamed(actions, "ViewPager-news"));
        // The second page has no name in the array, and the test expects it under the tag
        // ViewPager-2.
        assertNotNull(screenNamed(actions, "ViewPager-2"));
    }

    @Test
    public void takeScreenshotInDevModeSendsTheScreenImageAndItsObjects() throws Exception {
        SdkRun run = new SdkRun();
        // Set before start; with it on, objects without an id are named from their type and hint,
        // as the checks at the end show.
        Draveza.setNoIdChase();
        android.widget.EditText name = new android.widget.EditText(run.activity);
        name.setHint("Name");
        name.setText("Ann");
        ((ViewGroup) run.button.getParent()).addView(name, new android.widget.FrameLayout.LayoutParams(200, 100, android.view.Gravity.END));
        // The secret button loses its id and shows "PIN", so the final check proves nothing from
        // the secret area is written, not even by its text.
        run.secret.getChildAt(0).setId(View.NO_ID);
        ((android.widget.Button) run.secret.getChildAt(0)).setText("PIN");
        // Unlike the other tests, this start is given a TDCAPI.
        Draveza.start(run.activity, new TDCAPI("tdc"));
        Draveza.addSecretView(run.secret);
        run.show();
        Draveza.takeScreenshot();
        SdkRun.idle();
        // Moves the main looper's clock forward two seconds, so work posted for that period runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        io.draveza.service.main.DravezaCore.getInstance().sendEmpty(10);
        List<byte[]> views = run.api.await("/v", 10000);
        JSONArray screens = new JSONArray(new String(views.get(0), "UTF-8"));
        assertEquals("android.app.Activity", screens.getJSONObject(0).getString("name"));
        assertFalse(screens.getJSONObject(0).getString("image").isEmpty());
        // objects without an id: a field by its hint, nothing from the secret area
        String objects = new String(run.api.await("/o", 10000).get(0), "UTF-8");
        assertTrue(objects.contains("android:id/button1"));
        // The EditText is named by its hint, "Name"; its typed text "Ann" is not used, which the
        // next check confirms.
        assertTrue(objects.contains("EditText_Name"));
        assertFalse(objects.contains("TextView_Ann"));
        assertFalse(objects.contains("PIN"));
    }

    @Test
    public void anUncaughtExceptionIsRecordedAsACrashAndHandedOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        // Installs a handler first, to check that the SDK passes crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn[0] = error);
        SdkRun run = new SdkRun();
        Draveza.start(run.activity);
        run.show();
        RuntimeException crash = new RuntimeException("boom");
        // Calls the handler that is default after start, which is the one that records the crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The exact exception object reaches the earlier handler.
        assertSame(crash, handedOn[0]);
        JSONObject action = SdkRun.find(run.uploaded(), 20485);
        assertTrue(action.getJSONObject("crash").getString("message").contains("boom"));
    }

    @Test
    public void theInstallReceiverSavesTheReferrer() throws Exception {
        SdkRun run = new SdkRun();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", "utm_source=friend");
        intent.putExtra("referrer_timestamp_seconds", 1700000000L);
        new DravezaInstallReceiver().onReceive(run.activity, intent);
        assertEquals("utm_source=friend", ApiClient.getInstance(run.activity).getReferrer());
        // The referrer's timestamp is saved as a long under referrer_time in the "draveza"
        // preferences.
        assertEquals(1700000000L, run.activity.getSharedPreferences("draveza", 0).getLong("referrer_time", 0));
    }

    @Test
    public void settingsChangeWhatTheCodeSays() throws Exception {
        SdkRun run = new SdkRun();
        // These settings are made before start, so the checks below show which ones take effect
        // once the session starts.
        Draveza.enableDeviceRandomID();
        Draveza.setNoIdChase();
        Draveza.setAutoDialog(true);
        Draveza.setDebug(true);
        Draveza.setSessionEndTime(3);
        // Setting the session end time before start leaves sessionTimeout at 0.
        assertEquals(0, DeviceInfo.getInstance().sessionTimeout);
        Draveza.start(run.activity);
        run.show();
        // With the random-ID setting on, the device id equals CommonUtils.getDeviceId called with
        // true.
        assertEquals(CommonUtils.getDeviceId(run.activity, true), DeviceInfo.getInstance().deviceId);
        assertTrue(DeviceInfo.getInstance().isNoIdChase());
        assertTrue(DeviceInfo.getInstance().isAutoDialog());
        // Debug mode makes the SDK write logs under the DravezaLog tag.
        assertFalse(ShadowLog.getLogsForTag("DravezaLog").isEmpty());
        Draveza.setSessionEndTime(3);
        // After start the same call takes effect, giving 3.
        assertEquals(3, DeviceInfo.getInstance().sessionTimeout);
        Draveza.setSessionEndTime(0);
        // A value of 0 is replaced by 10.
        assertEquals(10, DeviceInfo.getInstance().sessionTimeout);
    }
}
