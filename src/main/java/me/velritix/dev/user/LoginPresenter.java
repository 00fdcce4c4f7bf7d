/*
 * Performs email/password login. login shows the loading bar, sends a User through UserService
 * with retries, and handles the reply on the main thread. A 201 reply saves the credentials and
 * user info into MyInfoDAO, marks the user as logged in in shared preferences, registers a push
 * token with the server, then opens MainActivity and finishes the login activity. A 400 reply
 * shows an invalid-credentials toast and then runs the error path. Both network subscriptions are
 * handed to addSubscription.
 */
package me.velritix.dev.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.MainActivity;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.User;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.net.VelritixResponse;
import me.velritix.dev.net.service.UserService;
import me.velritix.dev.util.SharePrefUtil;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginPresenter extends BasePresenter implements ILoginPresenter {

    /**
     * Used to start MainActivity and as the context for the invalid-credentials toast, neither of
     * which ILoginView offers.
     */
    private Activity activity;
    private UserService userService;
    private ILoginView view;

    private Subscription loginSubscription;
    private Subscription tokenSubscription;

    public LoginPresenter(Activity activity, ILoginView view) {
        this.activity = activity;
        this.view = view;

        userService = new UserService();
    }

    @Override
    public void login(final String email, final String pwd) {

        view.showLoadingBar();

        User user = new User();
        user.setEmail(email);
        user.setPassword(pwd);

        // retry(3) resubscribes after an error up to three times, giving at most four attempts
        // before onError runs; observeOn then delivers results on the main thread, where the view
        // calls are made.
        loginSubscription = userService.login(user)
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VelritixResponse>() {
                    @Override
                    public void onCompleted() {
                        // On a stream that ends normally, the bar is hidden only here, and that
                        // includes replies whose status is neither 201 nor 400, which onNext
                        // ignores.
                        view.hideLoadingBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadingBar();
                        view.showErrorToastMessage("Login failed");
                    }

                    @Override
                    public void onNext(VelritixResponse velritixResponse) {
                        if(velritixResponse.getStatusCode() == HttpURLConnection.HTTP_CREATED) {

                            // 1. set Email and Password
                            MyInfoDAO.getInstance().setEmail(email);
                            MyInfoDAO.getInstance().setPwd(pwd);

                            // 2. set userinfo
                            String json = velritixResponse.getParam();
                            UserInfo userInfo = getUserinfo(json);
                            MyInfoDAO.getInstance().setMyUserInfo(userInfo);

                            // 3. set token
                            // FCM : push Token
                            String token = SharePrefUtil.getSharedPreference("fcmToken");
                            // to check if user has logged in
                            SharePrefUtil.putSharedPreference("isLoggedIn", true);

                            // A saved fcmToken preference takes priority; only when it is empty or
                            // null is the token requested from FirebaseInstanceId.
                            if (TextUtils.isEmpty(token)) {
                                token = FirebaseInstanceId.getInstance().getToken();
                            }

                            sendFCMTokenToServer(token);

                            // 4. start MainActivity
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);

                            // Finishing removes the login screen, so going back from MainActivity
                            // does not return to it.
                            activity.finish();

                        } else if(velritixResponse.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {

                            // if the id,psw doesn't match
                            Toast.makeText(activity.getBaseContext()
                                    , "Invalid User Id or Password"
                                    , Toast.LENGTH_SHORT)
                                    .show();

                            // Reuses the error handler to hide the bar, so a 400 shows two toasts:
                            // the invalid-credentials one, then Login failed.
                            onError(new Throwable());
                        }

                    }
                });


        addSubscription(loginSubscription);



    }

    private void sendFCMTokenToServer(String token) {
        // Unlike login, this chain has no observeOn and no retry; its onNext passes the user info
        // from this reply to setMyUserInfo, after the one stored during login.
        tokenSubscription = userService.registerToken(token)
                .subscribe(new Observer<VelritixResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print(e);
                    }

                    @Override
                    public void onNext(VelritixResponse velritixResponse) {

                        String json = velritixResponse.getParam();

                        // get User
                        Gson gson = new Gson();
                        // Here the whole param string is read as a UserInfo, not a nested userInfo
                        // member as in getUserinfo.
                        UserInfo myUserInfo = gson.fromJson(json, UserInfo.class);

                        MyInfoDAO.getInstance().setMyUserInfo(myUserInfo);

                        System.out.println("token registered");

                    }
                });
        addSubscription(tokenSubscription);
    }


    /**
     * Expects param to be a JSON object with a userInfo member; for {"userInfo":{...}}, only the
     * inner object is turned back into text and mapped onto UserInfo, so any sibling members are
     * ignored.
     */
    private UserInfo getUserinfo(String json){

        //1. get High Json Tree
        JsonParser parser = new JsonParser();
        JsonElement jsonElem = parser.parse(json);

        // 2. get userInfo
        JsonElement jobj = jsonElem.getAsJsonObject().get("userInfo");

        //3. deserializing it to UserInfo class
        Gson gson = new Gson();

        return gson.fromJson(jobj.toString(), UserInfo.class);
    }

    // get Token in Json
    private String getToken(String json) {
        //1. get High Json Tree
        JsonParser parser = new JsonParser();
        JsonElement jsonElem = parser.parse(json);

        //2. get token
        String token = jsonElem.getAsJsonObject().get("token").getAsString();

        return token;
    }



}
