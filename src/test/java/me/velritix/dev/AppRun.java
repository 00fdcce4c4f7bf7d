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
import stubs.VelritixApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in servers, which live as long as the test class's JVM.
 */
public class AppRun {

    public static VelritixApi api;
    public static AnalyticsApi analytics;

    /** Points the app at the stand-ins and forgets the account held from an earlier test. */
    public static VelritixApi start() throws Exception {
        if (api == null) {
            api = new VelritixApi();
            analytics = new AnalyticsApi();
            BaseService.BASE_URL = api.url();
            TokenManager.BASE_URL = api.url();
            ApiEndpoints.baseUrl = analytics.url();
        }
        Field field = MyInfoDAO.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return api;
    }

    /** Stores an account of the stand-in as signed in, as logging in does, without a token. */
    public static UserInfo signIn(String userIdT) {
        UserInfo me = new com.google.gson.Gson().fromJson(api.userInfo(api.accounts.get(userIdT)), UserInfo.class);
        MyInfoDAO.getInstance().setMyUserInfo(me);
        SharePrefUtil.putSharedPreference("isLoggedIn", true);
        return me;
    }

    public static <T extends Activity> T show(Class<T> type) {
        return show(type, new Intent());
    }

    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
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

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
    }
}
