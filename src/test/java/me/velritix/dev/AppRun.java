package me.velritix.dev;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import io.draveza.service.main.util.ApiEndpoints;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.net.service.BaseService;
import me.velritix.dev.net.service.TokenManager;
import me.velritix.dev.util.SharePrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AnalyticsApi;
import stubs.MediaServer;
import stubs.VelritixApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in servers, which live as long as the test class's JVM.
 */
public class AppRun {

    public static VelritixApi api;
    public static AnalyticsApi analytics;
    public static MediaServer media;

    /**
     * Starts a new API stand-in, points the app at the stand-ins and forgets the account, the
     * rooms and the chats kept by an earlier test.
     */
    public static VelritixApi start() throws Exception {
        // The analytics and media servers are made once per JVM; the API server is replaced on
        // every call.
        if (analytics == null) {
            analytics = new AnalyticsApi();
            ApiEndpoints.baseUrl = analytics.url();
            media = new MediaServer();
        }
        if (api != null) {
            api.stop();
        }
        api = new VelritixApi();
        // Both classes need the new URL. TokenManager's is static, so it survives the singleton
        // reset below.
        BaseService.BASE_URL = api.url();
        TokenManager.BASE_URL = api.url();
        // this device has no Google advertising service for Facebook's SDK to bind to
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Empties the default instance's tables, so rows from an earlier test don't show up.
        Field tables = io.realm.Realm.class.getDeclaredField("tables");
        tables.setAccessible(true);
        ((java.util.Map<?, ?>) tables.get(io.realm.Realm.getDefaultInstance())).clear();
        // Firebase keeps these maps in static fields, which outlive each test's app.
        for (String store : new String[]{"values", "listeners"}) {
            Field chat = com.firebase.client.Firebase.class.getDeclaredField(store);
            chat.setAccessible(true);
            ((java.util.Map<?, ?>) chat.get(null)).clear();
        }
        // Reset last, so the next getInstance() builds each one afresh, with no account or token.
        for (Class<?> singleton : new Class<?>[]{MyInfoDAO.class, TokenManager.class,
                me.velritix.dev.util.ActivityStateTracker.class}) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        return api;
    }

    /** Stores an account of the stand-in as signed in, as logging in does, without a token. */
    public static UserInfo signIn(String userIdT) {
        // Parsed from the server's own user info for the account, so the app holds what logging in
        // would store.
        UserInfo me = new com.google.gson.Gson().fromJson(api.userInfo(api.accounts.get(userIdT)), UserInfo.class);
        MyInfoDAO.getInstance().setMyUserInfo(me);
        SharePrefUtil.putSharedPreference("isLoggedIn", true);
        return me;
    }

    /**
     * From now on collects what reaches the default uncaught-exception handler, where an error
     * that nothing handles ends the app on a device.
     */
    public static java.util.List<Throwable> crashes() {
        // Copy-on-write because errors arrive on other threads while the test reads the list. The
        // handler is not put back afterwards.
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        return crashes;
    }

    public static <T extends Activity> T show(Class<T> type) {
        return show(type, new Intent());
    }

    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the queued
        // work runs.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline. Each poll runs the main looper, so posted callbacks and network
        // replies get delivered. The final check after the deadline produces the failure message.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the activity to start the given screen, and returns its intent. */
    public static Intent waitForStart(Activity activity, Class<?> next) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity takes each intent off the queue, so starts of other screens
            // seen here are gone for later calls.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && next.getName().equals(intent.getComponent().getClassName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * Stands in for Facebook's login screen: answers the login that the activity started with
     * the token Facebook would give.
     */
    public static void facebookLogin(Activity activity, com.facebook.AccessToken token) throws Exception {
        // The activity must already have started Facebook's login for a result; otherwise started
        // is null and this throws.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        java.lang.reflect.Method create = result.getDeclaredMethod("createTokenResult",
                Class.forName("com.facebook.login.LoginClient$Request"), com.facebook.AccessToken.class);
        create.setAccessible(true);
        // LoginClient.Result's factory is private, hence the reflection; the activity receives it
        // back as a successful result.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (android.os.Parcelable) create.invoke(null, started.intent.getParcelableExtra("request"), token));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    public static com.facebook.AccessToken facebookToken(String facebookId) {
        // Valid for an hour from now (3600000 ms), with the friend-list permission only.
        return new com.facebook.AccessToken("fb-token-" + facebookId, "0", facebookId, java.util.Arrays.asList("user_friends"),
                null, com.facebook.AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,
                new java.util.Date(System.currentTimeMillis() + 3600000), new java.util.Date());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick runs the listener on a disabled view too, so this check fails where a user
        // couldn't tap.
        assertTrue(view.isEnabled());
        view.performClick();
    }
}
