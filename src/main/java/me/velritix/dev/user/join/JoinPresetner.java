/*
 * Sends a sign-up request and moves the app on once it succeeds. signUp blocks the button, builds
 * the account and profile objects, and subscribes to UserService.signUp with callbacks on the main
 * thread. Each received UserInfo is stored with the credentials. Completion marks the user logged
 * in and replaces this activity with the next screen, and an error restores the button. The
 * subscription is handed to BasePresenter.
 */
package me.velritix.dev.user.join;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.TutorialActivity;
import me.velritix.dev.app.MyApplication;
import me.velritix.dev.friend.addfbfriend.FindFriendWithFaceBookActivity;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.User;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.net.service.UserService;
import me.velritix.dev.util.SharePrefUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class JoinPresetner extends BasePresenter implements IJoinPresenter{

    private UserService userService;
    private Subscription signUpSubscription;

    private IJoinView view;
    private Activity activity;

    public JoinPresetner(Activity activity, IJoinView view) {
        this.view = view;
        this.activity = activity;
        userService = new UserService();
    }

    private User generateUser(String email, String pwd){
        User user = new User();
        user.setEmail(email);
        user.setPassword(pwd);
        return user;
    }

    private UserInfo generateUserInfo(String gender, String firstName, String lastName){
        UserInfo userInfo = new UserInfo();
        userInfo.setGender(gender);
        userInfo.setFirstName(firstName);
        userInfo.setLastName(lastName);
        // The nickname joins both parts with one space, e.g. "Min" and "Kim" give "Min Kim".
        userInfo.setNickName(firstName + " " + lastName);
        return userInfo;
    }

    @Override
    public void signUp(String email, String pwd, String gender, String firstName, String lastName) {
        view.showLoadingBar();
        // One request at a time: the button comes back only when this one fails.
        view.disableSignupBtn();
        User user = generateUser(email, pwd);
        UserInfo userInfo = generateUserInfo(gender, firstName, lastName);
        // observeOn moves every callback below to the main thread, where the view calls and toasts
        // run.
        signUpSubscription = userService.signUp(user, userInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<UserInfo>() {
                @Override
                public void onCompleted() {
                    view.hideLoadingBar();
                    // Completion follows onNext, so the account info is saved before routing. If
                    // the stream completes with no item, the user is still routed on.
                    SharePrefUtil.putSharedPreference("isLoggedIn", true);
                    // While the isFirst flag reads false, it is set and the tutorial opens. Once
                    // it is set, later sign-ups go to the Facebook friend finder. Both paths
                    // finish this activity.
                    if(!SharePrefUtil.getBooleanSharedPreference("isFirst")){
                        SharePrefUtil.putSharedPreference("isFirst", true);
                        activity.startActivity(new Intent(activity, TutorialActivity.class));
                        activity.finish();
                    }else{
                        activity.startActivity(new Intent(activity, FindFriendWithFaceBookActivity.class));
                        activity.finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Any exception raised while updating the UI here is printed and not passed
                    // on. Every error shows the same message.
                    try {
                        view.hideLoadingBar();
                        view.enableSignupBtn();
                        Toast.makeText(MyApplication.getInstance().getContext(), "Already joined email", Toast.LENGTH_SHORT).show();
                    }catch (Exception ex){ex.printStackTrace();}
                }

                @Override
                public void onNext(UserInfo userInfo) {
                    MyInfoDAO.getInstance().setMyUserInfo(userInfo);
                    // email and pwd are the signUp parameters captured by this anonymous class.
                    MyInfoDAO.getInstance().saveAccountInfo(email, pwd);
                }
            });
        addSubscription(signUpSubscription);
    }
}
