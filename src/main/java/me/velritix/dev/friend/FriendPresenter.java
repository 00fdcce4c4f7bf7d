/*
 * Drives the friend screen: it polls the current user's friends through FriendService, turns each
 * UserFriend into a UserInfo, sorts the list and passes it to the view. It can also send a wassup
 * to a chosen friend, and it saves a new status message locally before uploading it. Each network
 * call is registered through the inherited addSubscription. The friend poll stops once the
 * inherited active flag becomes false. Results that reach the view are observed on the Android
 * main thread, and failures are only reported to FirebaseCrash.
 */
package me.velritix.dev.friend;

import android.content.Context;

import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.user.UserFriend;
import me.velritix.dev.net.service.FriendService;
import me.velritix.dev.net.service.UserService;
import me.velritix.dev.net.service.WassupService;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FriendPresenter extends BasePresenter implements IFriendPresenter {

    private Context context;

    private FriendService friendService;
    private WassupService wassupService;
    private UserService userService;

    IFriendView view;

    private Subscription changeStatusSubscription;
    private Subscription wassupSubscription;

    public FriendPresenter(Context context, IFriendView view) {
        this.context = context;
        this.view = view;
        this.friendService = new FriendService();
        this.wassupService = new WassupService();
        this.userService = new UserService();
    }

    /**
     * The user id is read once, when the chain is built, and each repeat reuses it. retry(3)
     * resubscribes up to three times after an error before onError runs. repeatWhen resubscribes 8
     * seconds after each completion, so the fetch keeps repeating. takeWhile checks active on
     * every emitted list, so the first list that arrives after active turns false ends the stream
     * and is not shown.
     */
    @Override
    public void loadFriendList() {
        // Polls the friend list every 8 seconds while the presenter is active
        addSubscription(friendService.getFriends(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3).repeatWhen(observable -> observable.delay(8, TimeUnit.SECONDS))
                .takeWhile(usersFriend -> active)
                .subscribe(new Subscriber<List<UserFriend>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only after the three retries fail, and it also ends the polling,
                        // because an error stops repeatWhen from resubscribing.
                        FirebaseCrash.report(e);
                    }

                    @Override
                    public void onNext(List<UserFriend> usersFriend) {
                        // The converted list is sorted in place in ascending order by the
                        // character code of each mode's first character. For example, mode "a"
                        // comes before "b" because 'a' - 'b' is -1. An empty mode string would
                        // throw from charAt(0).
                        List<UserInfo> userInfos = convertUserFriend2UserInfo(usersFriend);
                        // Order friends by the first character of their mode
                        Collections.sort(userInfos, (lhs, rhs) -> lhs.getMode().charAt(0) - rhs.getMode().charAt(0));
                        view.showFriends(userInfos);
                    }
                }));
    }

    /**
     * Keeps the input order and returns a new mutable ArrayList, so sorting it does not touch the
     * caller's list. An empty input gives an empty list.
     */
    final List<UserInfo> convertUserFriend2UserInfo(List<UserFriend> usersFriend) {
        List<UserInfo> userInfos = new ArrayList<>();
        for (UserFriend userFriend : usersFriend) {
            userInfos.add(UserInfo.convertUserInfo(userFriend));
        }
        return userInfos;
    }

    @Override
    public void sendWassup(UserInfo friendUserInfo) {
        // Not moved to the main thread, because no result reaches the view. The response body is
        // ignored, and only errors are reported.
        addSubscription(wassupService.sendWassup(friendUserInfo.getUserIdT()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                FirebaseCrash.report(e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }));
    }

    @Override
    public void changeStatusMessage(String statusMessage) {
        // The cached profile is updated before the request runs. If the upload fails, the local
        // status message still holds the new text.
        UserInfo myUserInfo = MyInfoDAO.getInstance().getMyUserInfo();
        myUserInfo.setStatusMessage(statusMessage);
        MyInfoDAO.getInstance().setMyUserInfo(myUserInfo);

        addSubscription(userService.updateStatusMessage(statusMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        // Runs only on success, so the view shows the updated profile only after
                        // the server accepts the change.
                        view.showMyProfile(myUserInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrash.report(e);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                }));
    }
}
