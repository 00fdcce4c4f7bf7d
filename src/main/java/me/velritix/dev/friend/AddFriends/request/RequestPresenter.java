/*
 * Presenter for the friend-request screen that turns friend-service calls into RxJava
 * subscriptions registered with the base presenter through addSubscription. Loading fetches every
 * kind of friend, sorts by nickname, keeps only pending requests and pushes each one to the view,
 * then reports how many were pushed. The send, approve, ignore and delete actions each run one
 * service call and pass its response body straight to the caller's callback. Apart from loading
 * and sending, the callbacks take an Action1, so they handle only results.
 */
package me.velritix.dev.friend.AddFriends.request;

import java.util.List;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.user.FriendStatus;
import me.velritix.dev.models.user.UserFriend;
import me.velritix.dev.net.service.FriendService;
import me.velritix.dev.net.service.UserService;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RequestPresenter extends BasePresenter implements IRequestPresenter {

    private IRequestView view;
    private FriendService service;
    private UserService userService;
    /**
     * Number of pending requests passed to the view during the current load; reset each time a
     * load starts.
     */
    private int requestCounter = 0;

    public RequestPresenter(IRequestView view) {
        this.view = view;
        this.service = new FriendService();
        this.userService = new UserService();
    }

    @Override
    public void loadFriendsList() {
        // Switching to the main thread here means the sorting, filtering and view callbacks
        // downstream all run on the Android main thread.
        Observable<List<UserFriend>> allKindOfFriendsObservable = service.getAllKindOfFriends()
                .observeOn(AndroidSchedulers.mainThread());
        setAssociatedSubscriber(allKindOfFriendsObservable);
    }

    @Override
    public void sendFriendRequest(UserFriend friend, Observer<ResponseBody> reqResultAction) {
        addSubscription(service.sendFriendReq(friend)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reqResultAction));
    }

    @Override
    public void ignoreFriendReq(UserFriend friend, Action1<ResponseBody> reqResultAction) {
        addSubscription(service.unfriend(friend)
                .subscribe(reqResultAction));
    }

    @Override
    public void approveFriendReq(UserFriend friend, Action1<ResponseBody> reqResultAction) {
        addSubscription(service.approveFriendReq(friend)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reqResultAction));
    }

    @Override
    public void deleteFriend(UserFriend friend, Action1<ResponseBody> delResultAction) {
        addSubscription(service.unfriend(friend)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delResultAction));
    }

    private void setAssociatedSubscriber(Observable<List<UserFriend>> allKindOfFriendsObservable) {
        // Reset so a repeat load reports only its own count, not a running total.
        requestCounter = 0;
        addSubscription(allKindOfFriendsObservable
                .flatMap(userFriends -> Observable.from(userFriends))
                .toSortedList((friend1,friend2) -> friend1.getNickName().compareTo(friend2.getNickName()))
                .flatMap(userFriends -> Observable.from(userFriends))
                .filter(friend -> FriendStatus.SENT.equals(friend.getFriendStatus())
                        || FriendStatus.RECEIVED.equals(friend.getFriendStatus()))
                .subscribe(new Subscriber<UserFriend>() {
                    @Override
                    public void onCompleted() {
                        // Runs after every filtered friend has been passed on, so the count is
                        // final.
                        view.setFbCounter(requestCounter);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserFriend userFriend) {
                        view.addAssociatedFriend(userFriend);
                        requestCounter++;
                    }
                })
        );
    }

}
