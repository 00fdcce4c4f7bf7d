/*
 * Exercises sign-in, sign-up, password reset, fetching the user through a token refresh and from
 * the offline cache, text encryption, and the Facebook friend step. Each test starts a fresh API
 * with AppRun.start and adds accounts before opening the screen under test. Results are checked
 * through toasts, started activities, shared preferences, MyInfoDAO and the API's own records.
 */
package me.velritix.dev;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.Arrays;
import java.util.Date;

import me.velritix.dev.friend.addfbfriend.AddFriendInFaceBookActivity;
import me.velritix.dev.friend.addfbfriend.FindFriendWithFaceBookActivity;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.net.service.UserService;
import me.velritix.dev.user.LoginActivity;
import me.velritix.dev.user.join.JoinActivity;
import me.velritix.dev.user.reset.ResetPwdActivity;
import me.velritix.dev.util.KeyUtil;
import me.velritix.dev.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.VelritixApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void loggingInOpensHomeStoresTheAccountAndRegistersThePushToken() throws Exception {
        VelritixApi api = AppRun.start();
        String id = api.addAccount("ann@example.com", "password1", "Ann", "Lee");
        LoginActivity login = AppRun.show(LoginActivity.class);
        AppRun.type(login, R.id.edtId, "ann@example.com");
        AppRun.type(login, R.id.edtPasswd, "password1");
        AppRun.click(login, R.id.llLogin);
        AppRun.waitForStart(login, MainActivity.class);
        // After sign-in, MyInfoDAO holds the account's email and the user id the API assigned.
        assertEquals("ann@example.com", MyInfoDAO.getInstance().getEmail());
        assertEquals(id, MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
        assertTrue(SharePrefUtil.getBooleanSharedPreference("isLoggedIn"));
        // the registration went out without a token, got 401, and was sent again with a fresh one
        AppRun.waitFor(() -> api.pushTokenOf(id) != null);
        // The fresh token is kept in the "myToken" preference.
        assertNotNull(SharePrefUtil.getSharedPreference("myToken"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        VelritixApi api = AppRun.start();
        api.addAccount("bob@example.com", "password1", "Bob", "Ray");
        LoginActivity login = AppRun.show(LoginActivity.class);
        AppRun.type(login, R.id.edtPasswd, "1234567");
        // A seven-character password keeps the login button disabled; eight characters enable it.
        assertFalse(login.findViewById(R.id.llLogin).isEnabled());
        AppRun.type(login, R.id.edtPasswd, "12345678");
        AppRun.click(login, R.id.llLogin);
        // With the email still empty, the tap shows the login_null_email text.
        AppRun.waitForToast(login.getString(R.string.login_null_email));
        AppRun.type(login, R.id.edtId, "bob@example.com");
        AppRun.click(login, R.id.llLogin);
        AppRun.waitForToast("Invalid User Id or Password");
        // A wrong password shows the server's message and then the generic failure, and no login
        // is stored.
        AppRun.waitForToast("Login failed");
        assertFalse(SharePrefUtil.getBooleanSharedPreference("isLoggedIn"));
    }

    private static JoinActivity fillJoin(String first, String last, String email, String pwd, String check) {
        return fillJoin(AppRun.show(JoinActivity.class), first, last, email, pwd, check);
    }

    /**
     * Fills the sign-up fields in screen order (first name, last name, email, password,
     * confirmation) and then taps sign-up; this overload takes an activity the caller already
     * built.
     */
    private static JoinActivity fillJoin(JoinActivity join, String first, String last, String email, String pwd, String check) {
        AppRun.type(join, R.id.edtUserNmFirst, first);
        AppRun.type(join, R.id.edtUserNmLast, last);
        AppRun.type(join, R.id.edtId, email);
        AppRun.type(join, R.id.edtPasswd, pwd);
        AppRun.type(join, R.id.check_edtPasswd, check);
        AppRun.click(join, R.id.btnSignUp);
        return join;
    }

    @Test
    public void signingUpOpensTheTutorialFirstAndTheFacebookStepLater() throws Exception {
        VelritixApi api = AppRun.start();
        LoginActivity login = AppRun.show(LoginActivity.class);
        AppRun.click(login, R.id.llSignUp);
        assertEquals(JoinActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        JoinActivity join = fillJoin("Cy", "Do", "cy@example.com", "password1", "password1");
        // a second tap can't send a second sign-up
        assertFalse(join.findViewById(R.id.btnSignUp).isEnabled());
        // The first sign-up goes to the tutorial, and the nickname is first name, a space, then
        // last name.
        AppRun.waitForStart(join, TutorialActivity.class);
        assertEquals("Cy Do", MyInfoDAO.getInstance().getNickName());
        assertNotNull(api.accountByEmail("cy@example.com"));

        join = fillJoin("Di", "Ed", "di@example.com", "password1", "password1");
        // A later sign-up goes straight to the Facebook friend step instead of the tutorial.
        AppRun.waitForStart(join, FindFriendWithFaceBookActivity.class);

        join = fillJoin("Di", "Ed", "di@example.com", "password1", "password1");
        AppRun.waitForToast("Already joined email");
        // Signing up again with a taken email shows "Already joined email" and enables the button
        // again, so the user can retry.
        assertTrue(join.findViewById(R.id.btnSignUp).isEnabled());
    }

    @Test
    public void leavingTheSignUpScreenEndsTheSignUpInFlight() throws Exception {
        VelritixApi api = AppRun.start();
        ActivityController<JoinActivity> controller = Robolectric.buildActivity(JoinActivity.class).setup();
        JoinActivity join = fillJoin(controller.get(), "Jo", "Ko", "jo@example.com", "password1", "password1");
        // The screen is torn down before the API answers; the API still creates the account.
        controller.pause().stop().destroy();
        AppRun.waitFor(() -> api.accountByEmail("jo@example.com") != null);
        Thread.sleep(500);
        AppRun.idle();
        // The sleep and idle let the late answer arrive, and no activity is started from the
        // destroyed screen.
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    /**
     * The one-minute limit fails the test instead of hanging if the blocking fetch below never
     * returns.
     */
    @Test(timeout = 60000)
    public void aUserIsFetchedOnTheMainThreadThroughATokenRefreshAndOfflineFromTheCache() throws Exception {
        VelritixApi api = AppRun.start();
        String id = api.addAccount("kim@example.com", "password1", "Kim", "Lo");
        // signed in without a token: the fetch gets 401 and refreshes it on this, the main, thread
        AppRun.signIn(id);
        // toBlocking().first() waits for the result on the calling thread, which is the main
        // thread here.
        assertEquals("Kim Lo", new UserService().getUserinfo(1).toBlocking().first().getNickName());
        assertNotNull(SharePrefUtil.getSharedPreference("myToken"));

        // The API now has a new name, which the cached answer must not show.
        api.accounts.get(id).addProperty("nickName", "Kim Renamed");
        Thread.sleep(5500);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the fetch answers from the cache and still returns the old name.
        shadowOf(manager).setActiveNetworkInfo(null);
        // offline, the last answer is served from the cache however stale
        assertEquals("Kim Lo", new UserService().getUserinfo(1).toBlocking().first().getNickName());
    }

    @Test
    public void encryptedTextDecryptsAndRepeatsNoPattern() throws Exception {
        AppRun.start();
        KeyUtil keys = KeyUtil.getInstance();
        String once = keys.getEncrypted("secret text");
        // Encrypting the same text twice gives different output, yet either output decrypts back.
        assertNotEquals(once, keys.getEncrypted("secret text"));
        assertEquals("secret text", keys.getDecrypted(once));
    }

    @Test
    public void joinChecksEachFieldBeforeSending() throws Exception {
        AppRun.start();
        // Each row is email, first name, last name, password, confirmation, and the name of the
        // string resource the toast must match.
        String[][] cases = {
                {"", "A", "B", "password1", "password1", "join_empty_email"},
                {"a@b", "A", "B", "password1", "password1", "join_invalid_email"},
                {"a@b.com", "", "B", "password1", "password1", "join_empty_username"},
                {"a@b.com", "A1", "B", "password1", "password1", "join_has_special_characters"},
                {"a@b.com", "A", "B", "", "", "join_empty_password"},
                {"a@b.com", "A", "B", "short", "short", "join_too_short_password"},
        };
        for (String[] c : cases) {
            JoinActivity join = fillJoin(c[1], c[2], c[0], c[3], c[4]);
            // getIdentifier turns the resource name from the table into its id.
            int res = join.getResources().getIdentifier(c[5], "string", join.getPackageName());
            assertEquals(join.getString(res), ShadowToast.getTextOfLatestToast());
        }
        fillJoin("A", "B", "a@b.com", "password1", "password2");
        assertEquals("Do not match password", ShadowToast.getTextOfLatestToast());
        // None of the rejected forms, nor the mismatched confirmation, created an account.
        assertTrue(AppRun.api.accountByEmail("a@b.com") == null);
    }

    @Test
    public void theFacebookStepFindsFriendsWhoUseTheAppAndAsksThemAll() throws Exception {
        VelritixApi api = AppRun.start();
        String me = api.addAccount("eve@example.com", "password1", "Eve", "Fox");
        String friend = api.addAccount("gus@example.com", "password1", "Gus", "Hay");
        api.accounts.get(friend).addProperty("facebookId", "fb-gus");
        // The API links Eve's Facebook id to Gus's, and Gus's account carries the matching
        // facebookId.
        api.facebookFriends("fb-eve", "fb-gus");
        AppRun.signIn(me);
        // what Facebook's login would hand back
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "0", "fb-eve", Arrays.asList("user_friends"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(System.currentTimeMillis() + 3600000), new Date()));

        FindFriendWithFaceBookActivity find = AppRun.show(FindFriendWithFaceBookActivity.class);
        AppRun.click(find, R.id.find_fb_btn_login);
        Intent found = AppRun.waitForStart(find, AddFriendInFaceBookActivity.class);
        // The friends found on Facebook are passed on as a string extra that includes Gus's name.
        assertTrue(found.getStringExtra(AddFriendInFaceBookActivity.EXTRA_FRIENDS).contains("Gus Hay"));

        AddFriendInFaceBookActivity add = AppRun.show(AddFriendInFaceBookActivity.class, found);
        assertEquals(1, ((android.widget.ListView) add.findViewById(R.id.add_fb_list)).getAdapter().getCount());
        AppRun.click(add, R.id.add_fb_btn_send_all);
        AppRun.waitForStart(add, MainActivity.class);
        // Sending to all adds a friend request from me to Gus, then opens the main screen.
        assertTrue(api.requests.get(me).contains(friend));
    }

    @Test
    public void resettingThePasswordTellsAnUnknownEmailApart() throws Exception {
        VelritixApi api = AppRun.start();
        api.addAccount("hal@example.com", "password1", "Hal", "Ivy");
        LoginActivity login = AppRun.show(LoginActivity.class);
        AppRun.click(login, R.id.ivResetPwd);
        assertEquals(ResetPwdActivity.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        ResetPwdActivity reset = AppRun.show(ResetPwdActivity.class);
        AppRun.type(reset, R.id.reset_edt_email, "nobody@example.com");
        AppRun.click(reset, R.id.reset_btn_send);
        // An unknown email gets a toast naming the address.
        AppRun.waitForToast("nobody@example.com is not a valid VELRITIX ID");
        AppRun.type(reset, R.id.reset_edt_email, "hal@example.com");
        AppRun.click(reset, R.id.reset_btn_send);
        AppRun.waitForToast(reset.getString(R.string.reset_pwd_done));
        // A known email shows the done message and closes the reset screen.
        assertTrue(reset.isFinishing());
    }
}
