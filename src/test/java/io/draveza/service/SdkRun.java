/*
 * Sets up a Robolectric run of the SDK and reads back what it records. The constructor clears each
 * SDK singleton's static instance, points ApiEndpoints at the AnalyticsApi object's URL, makes
 * binding to DravezaService return that service's binder, and builds an activity holding a button
 * at the top and a secret FrameLayout below it. A test then calls show() to bring the activity up,
 * and recorded() or uploaded() to read the actions as newline-separated JSON, either from the
 * current session's file or from the first gzip body sent to "/c". idle() pumps both the main
 * looper and the SDK's handler looper.
 */
package io.draveza.service;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;

import io.draveza.service.main.DravezaCore;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.service.screen.ActionBuffer;
import io.draveza.service.main.util.ApiEndpoints;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import stubs.AnalyticsApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK in an activity as an app does: the analytics stand-in, the service bound as Android
 * would bind it, and an activity with a button and a secret area.
 */
public class SdkRun {

    public final AnalyticsApi api;
    public ActivityController<Activity> controller;
    public Activity activity;
    public Button button;
    public FrameLayout secret;

    public SdkRun() throws Exception {
        // Sets the static instance field of each listed class to null so singletons left by an
        // earlier test are rebuilt; a class or field that can't be found throws and fails
        // construction.
        for (String name : new String[]{"DravezaCore", "DeviceInfo", "util.ApiClient", "helper.SessionManager",
                "helper.ScreenshotManager", "service.screen.ActionBuffer"}) {
            Field field = Class.forName("io.draveza.service.main." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        api = new AnalyticsApi();
        // Set before any SDK work starts, so URLs built from ApiEndpoints.baseUrl reach the
        // AnalyticsApi object.
        ApiEndpoints.baseUrl = api.url();
        DravezaService service = Robolectric.setupService(DravezaService.class);
        // With this, bindService for DravezaService in the test application hands back the binder
        // from service.onBind(null), as Android would after starting the service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DravezaService.class), service.onBind(null));
        // Only create() runs here; show() runs start, resume and visible later, so a test can set
        // up the SDK in between.
        controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        button = new Button(activity);
        button.setId(android.R.id.button1);
        button.setText("OK");
        // An empty listener still makes the button clickable.
        button.setOnClickListener(v -> { });
        root.addView(button, new FrameLayout.LayoutParams(200, 100));
        secret = new FrameLayout(activity);
        Button hidden = new Button(activity);
        hidden.setId(android.R.id.button2);
        hidden.setOnClickListener(v -> { });
        secret.addView(hidden, new FrameLayout.LayoutParams(200, 100));
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(200, 100);
        // The button covers y 0 to 100; a top margin of 300 places the secret area at y 300 to
        // 400, so the two never overlap.
        below.topMargin = 300;
        root.addView(secret, below);
        activity.setContentView(root);
    }

    /** Starts the activity and lets the main looper run. */
    public void show() {
        controller.start().resume().visible();
        idle();
    }

    /** Lets the main looper and the SDK's handler thread run what each has queued for the other. */
    public static void idle() {
        // Three rounds, each draining the main looper and then the SDK looper, let work posted
        // back and forth between them settle; a chain longer than that stays queued.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Looked up again each round, as main-looper work may have created DravezaCore's
            // handler during this call.
            Looper sdk = sdkLooper();
            if (sdk != null) {
                shadowOf(sdk).idle();
            }
        }
    }

    /** The looper of the SDK's handler thread, once a session has started. */
    public static Looper sdkLooper() {
        try {
            Field field = DravezaCore.class.getDeclaredField("handler");
            field.setAccessible(true);
            // Null while DravezaCore has no instance or its handler is unset, so idle() then
            // drains only the main looper.
            Handler handler = DravezaCore.getInstance() == null ? null : (Handler) field.get(DravezaCore.getInstance());
            return handler == null ? null : handler.getLooper();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The actions of the current session written so far. */
    public List<JSONObject> recorded() throws Exception {
        idle();
        // idle() first lets queued actions reach the buffer; flushAll then writes them so the file
        // holds everything so far.
        ActionBuffer.getInstance().flushAll();
        // For session index 3 this reads <cacheDir>/session_3/actions.json.
        File file = new File(SessionManager.getInstance().getCacheDir(),
                "session_" + SessionManager.getInstance().getCurrentSession().getSessionIndex() + "/actions.json");
        return parse(Files.newInputStream(file.toPath()));
    }

    /** The actions of the first session uploaded to the stand-in. */
    public List<JSONObject> uploaded() throws Exception {
        // Waits for bodies sent to "/c", with 10000 as the limit, and parses only the first one
        // after gunzipping it; no body gives an empty list.
        List<byte[]> bodies = api.await("/c", 10000);
        return bodies.isEmpty() ? new ArrayList<JSONObject>()
                : parse(new GZIPInputStream(new ByteArrayInputStream(bodies.get(0))));
    }

    /**
     * Reads UTF-8 lines, one JSON object each; a blank or malformed line throws JSONException, and
     * closing the reader also closes the stream.
     */
    static List<JSONObject> parse(InputStream in) throws Exception {
        List<JSONObject> actions = new ArrayList<JSONObject>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                actions.add(new JSONObject(line));
            }
        }
        return actions;
    }

    /**
     * Returns the first action whose type matches, or null; optInt yields 0 for a missing type, so
     * searching for 0 also matches actions without one.
     */
    public static JSONObject find(List<JSONObject> actions, int type) {
        for (JSONObject action : actions) {
            if (action.optInt("type") == type) {
                return action;
            }
        }
        return null;
    }
}
