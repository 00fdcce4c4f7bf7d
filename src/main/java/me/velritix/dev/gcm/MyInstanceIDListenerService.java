package me.velritix.dev.gcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;

import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.net.VelritixResponse;
import me.velritix.dev.net.service.UserService;
import me.velritix.dev.util.SharePrefUtil;

import rx.Observer;

/**
 * Keeps the FCM token stored locally and registers it with the server when a user is known.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private String TAG="instance";
    /**
     * Called if token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called
     * when the InstanceID token is initially generated so this is where
     * you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();


        Log.d(TAG, "Refreshed token received");
        // Saved before the login check, so the token is available to send later if no user is
        // known yet.
        saveTokenInLocal(refreshedToken);
        // Without stored user info the token is only kept locally.
        if (MyInfoDAO.getInstance().getMyUserInfo() != null ) {
            sendFCMTokenToServer(refreshedToken);
        }

    }

    private void saveTokenInLocal(String refreshedToken) {
        SharePrefUtil.putSharedPreference("fcmToken",refreshedToken);
    }

    /**
     * Registers the token; the response carries updated user info that replaces the cached copy.
     */
    private void sendFCMTokenToServer(String token) {
        UserService userService = new UserService();
        userService.registerToken(token).subscribe(new Observer<VelritixResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed; the token stays stored locally.
                System.out.print(e);
            }

            @Override
            public void onNext(VelritixResponse velritixResponse) {

                String json = velritixResponse.getParam();
                UserInfo myUserInfo = new Gson().fromJson(json,UserInfo.class);
                MyInfoDAO.getInstance().setMyUserInfo(myUserInfo);
                System.out.println("token registered");
            }
        });
    }

}
