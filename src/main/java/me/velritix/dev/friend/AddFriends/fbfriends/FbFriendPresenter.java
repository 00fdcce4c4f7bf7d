/*
 * Fetches every kind of friend from FriendService, removes duplicates, sorts them by nickname and
 * passes only entries whose friend type is "facebook" to the view one at a time, then reports how
 * many were passed. Each service observable is moved to the Android main thread with observeOn
 * before it is subscribed, so the view is only touched on the UI thread. Friend requests and
 * unfriending use the same FriendService, and each subscription the presenter makes is handed to
 * addSubscription from BasePresenter. loginFB returns its observable without subscribing, leaving
 * that to the caller.
 */
package me.velritix.dev.friend.AddFriends.fbfriends;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.user.UserFriend;
import me.velritix.dev.net.service.FriendService;
import me.velritix.dev.net.service.UserService;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Presenter for Facebook friends list
 */

public class FbFriendPresenter extends BasePresenter implements IFbFriendPresenter {

    public IFbFriendView view;

    public FriendService service;
    private UserService userService;
    /**
     * Shared between a load's onNext and onCompleted: incremented once per Facebook friend
     * delivered, then read when the stream ends.
     */
    private int fbCounter = 0; // number of Facebook friends shown

    public FbFriendPresenter(IFbFriendView view){
        this.view = view;
        service = new FriendService();
        userService = new UserService();
    }

    /**
     * Removes duplicate friends, sorts them by nickname and shows the Facebook ones using view
     */
    @Override
    public void loadFriendsList(){
        Observable<List<UserFriend>> observable = service
            .getAllKindOfFriends()
            .observeOn(AndroidSchedulers.mainThread());
        setRecommendSubscriber(observable);
    }

    private void setRecommendSubscriber(
            Observable<List<UserFriend>> observable){
        // Reset at the start of every load so a refresh counts from zero instead of adding to the
        // previous total.
        fbCounter = 0;
        addSubscription(observable
            .flatMap(new Func1<List<UserFriend>, Observable<UserFriend>>() {
                @Override
                public Observable<UserFriend> call(List<UserFriend> userFriends) {
                    // The HashSet keeps one entry per UserFriend as judged by its equals/hashCode,
                    // so [A, B, A] becomes {A, B}; the incoming list is then cleared and refilled
                    // in place, losing its order, which the sort below restores.
                    Set<UserFriend> uniqueFriends = new HashSet<>();
                    uniqueFriends.addAll(userFriends);
                    userFriends.clear();
                    userFriends.addAll(uniqueFriends);
                    return Observable.from(userFriends);
                }
            })
            .toSortedList((userFriend, userFriend2) -> (userFriend.getNickName().compareTo(userFriend2.getNickName())))
            .flatMap(userFriends -> Observable.from(userFriends))
            .filter(userFriend -> "facebook".equals(userFriend.getFriendType()))
            .subscribe(new Subscriber<UserFriend>() {
                @Override
                public void onCompleted() {
                    // Runs once after every filtered friend has been delivered; the count is shown
                    // even when zero, but the link is hidden only if at least one Facebook friend
                    // was found.
                    view.setFbCounter(fbCounter);
                    if (fbCounter != 0) {
                        view.hideFBLink();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On failure only the stack trace is printed; the count label and the Facebook
                    // link are left as they were.
                    e.printStackTrace();
                }

                @Override
                public void onNext(UserFriend userFriend) {
                    // With three Facebook friends this runs three times, so onCompleted reports 3.
                    view.addFbFriendList(userFriend);
                    fbCounter++;
                }
            }));
    }


    /**
     * Send friend request
     * @param userFriend
     * @param reqResultAction
     */
    @Override
    public void sendFriendRequest(
            UserFriend userFriend,
            Observer<ResponseBody> reqResultAction){
        Observable<ResponseBody> observable =
            service.sendFriendReq(userFriend)
            .observeOn(AndroidSchedulers.mainThread());
        // The caller's Observer receives onNext, onError and onCompleted on the main thread.
        addSubscription(observable.subscribe(reqResultAction)
        );
    }

    /**
     * Approve friend request
     * @param friend
     * @param reqResultAction
     */
    @Override
    public void approveFriendReq(
            UserFriend friend,
            Action1<ResponseBody> reqResultAction){
    }

    /**
     * Ignore friend request
     * @param friend
     * @param reqResultAction
     */
    @Override
    public void ignoreFriendReq(
            UserFriend friend,
            Action1<ResponseBody> reqResultAction){
        // Like deleteFriend, the action runs on the main thread, and a failure is only printed.
        Observable<ResponseBody> observable = service.unfriend(friend)
            .observeOn(AndroidSchedulers.mainThread());
        addSubscription(observable.subscribe(
                reqResultAction, Throwable::printStackTrace));
    }

    /**
     * Delete or reject friends method
     * @param friend
     * @param reqResultAction
     */
    @Override
    public void deleteFriend(
            UserFriend friend,
            Action1<ResponseBody> reqResultAction){
        Observable<ResponseBody> observable = service.unfriend(friend)
            .observeOn(AndroidSchedulers.mainThread());
        // Success goes to the caller's action on the main thread; an error is only printed, so the
        // caller gets no signal on failure.
        addSubscription(observable.subscribe(
                reqResultAction, Throwable::printStackTrace));
    }


    /**
     * Function to first login Fb, that get access after permission
     * get by view
     * @param fbId facebook id
     * @param fbToken facebook token
     */
    @Override
    public Observable<List<UserInfo>> loginFB(String fbId, String fbToken, String expiredAt){
        // asObservable wraps the service result in a plain Observable; nothing is requested until
        // the caller subscribes.
        return userService.loginFB(fbId, fbToken, expiredAt)
            .observeOn(AndroidSchedulers.mainThread()).asObservable();
    }
}
