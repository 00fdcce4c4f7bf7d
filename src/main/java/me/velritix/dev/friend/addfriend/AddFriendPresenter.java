/*
 * Loads the user's friend data from FriendService and feeds it into an IAddFriendView as three
 * nickname-sorted groups: confirmed friends, pending requests sent or received, and recommended
 * entries of Facebook type. refresh and loadFriendsList build one main-thread observable of friend
 * lists and pass it to three private helpers. Each helper subscribes separately, sorts and filters
 * for its own group, and pushes items to the view. Search uses the same service. Login and the
 * friend-request actions return observables for the caller to subscribe to.
 */
package me.velritix.dev.friend.addfriend;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.user.FriendStatus;
import me.velritix.dev.models.user.UserFriend;
import me.velritix.dev.net.service.FriendService;
import me.velritix.dev.net.service.UserService;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class AddFriendPresenter extends BasePresenter implements IAddFriendPresenter {

    /**
     * Receives every group item, search result and layout change. It is set once in the
     * constructor.
     */
    private IAddFriendView view;
    private FriendService service;
    private UserService userService;

    public AddFriendPresenter(IAddFriendView view) {
        this.view = view;

        service = new FriendService();
        userService = new UserService();
    }

    @Override
    public Observable<List<UserInfo>> loginFB(String fbId, String fbToken, String expiredAt) {
        // asObservable hands callers a plain Observable of the login result, delivered on the
        // Android main thread.
        return userService.loginFB(fbId, fbToken, expiredAt)
                .observeOn(AndroidSchedulers.mainThread()).asObservable();
    }

    @Override
    public void refresh() {
        view.clearFriendGroup();

        Observable<List<UserFriend>> friendObservable = service.getAllKindOfFriends()
                .observeOn(AndroidSchedulers.mainThread());
        // All three helpers subscribe to the same friendObservable and filter the same lists, each
        // for its own group.
        setFriendSubscriber(friendObservable);
        setAssociatedSubscriber(friendObservable);
        setRecommendSubscriber(friendObservable);
    }

    @Override
    public void loadFriendsList() {
        view.clearFriendGroup();

        Observable<List<UserFriend>> friendObservable = service.getAllKindOfFriends()
                .observeOn(AndroidSchedulers.mainThread());
        setFriendSubscriber(friendObservable);
        setAssociatedSubscriber(friendObservable);
        setRecommendSubscriber(friendObservable);
    }

    private void setFriendSubscriber(Observable<List<UserFriend>> friendObservable) {
        // toSortedList waits for the source to complete and gathers entries from every emitted
        // list before re-emitting them one by one. Sorting uses case-sensitive String.compareTo,
        // so for nicknames "al" and "Zoe", "Zoe" comes first because uppercase letters sort before
        // lowercase.
        addSubscription(friendObservable
                .flatMap(Observable::from)
                .toSortedList((friend, friend2) -> friend.getNickName().compareTo(friend2.getNickName()))
                .flatMap(Observable::from)
                .filter(friend -> friend.getFriendStatus().equals(FriendStatus.FRIEND))
                .subscribe(new Subscriber<UserFriend>() {
                    // The first friend passed to onNext sets this, and onCompleted reads it to
                    // pick which layout to show.
                    private boolean hasFriends;

                    @Override
                    public void onCompleted() {
                        view.scrollFirst();
                        // Example: if every entry has status SENT, no entry passes the filter and
                        // onNext never runs. hasFriends stays false, so the no-friends layout is
                        // shown.
                        if (hasFriends) {
                            view.hideNoFriendsLayout();
                        } else {
                            view.showNoFriendsLayout();
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(UserFriend userFriend) {
                        hasFriends = true;
                        view.addFriendGroup(userFriend);
                        // This runs once for each added item, not once at the end.
                        view.expandAllFriendGroup();
                    }
                }));
    }

    private void setAssociatedSubscriber(Observable<List<UserFriend>> friendObservable) {
        addSubscription(friendObservable
                .flatMap(Observable::from)
                .toSortedList((friend, friend2) -> friend.getNickName().compareTo(friend2.getNickName()))
                .flatMap(Observable::from)
                .filter(friend -> FriendStatus.SENT.equals(friend.getFriendStatus()) ||
                        FriendStatus.RECEIVED.equals(friend.getFriendStatus()))
                .subscribe(new Subscriber<UserFriend>() {
                    @Override
                    public void onCompleted() {
                        view.scrollFirst();
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(UserFriend userFriend) {
                        view.addAssociatedFriendGroup(userFriend);
                        view.expandAllFriendGroup();
                    }
                }));
    }

    private void setRecommendSubscriber(Observable<List<UserFriend>> friendObservable) {
        addSubscription(friendObservable
                .flatMap(new Func1<List<UserFriend>, Observable<UserFriend>>() {
                    @Override
                    public Observable<UserFriend> call(List<UserFriend> friends) {
                        // Drop duplicate entries before sorting
                        Set<UserFriend> uniqueFriends = new HashSet<>();
                        uniqueFriends.addAll(friends);
                        friends.clear();
                        friends.addAll(uniqueFriends);
                        return Observable.from(friends);
                    }
                })
                .toSortedList((friend, friend2) -> friend.getNickName().compareTo(friend2.getNickName()))
                .flatMap(Observable::from)
                .filter(userFriend -> "facebook".equals(userFriend.getFriendType()))
                .subscribe(new Subscriber<UserFriend>() {
                    @Override
                    public void onCompleted() {
                        view.scrollFirst();
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(UserFriend userFriend) {
                        view.addRecommendedFriend(userFriend);
                        view.expandAllFriendGroup();
                    }
                }));
    }

    @Override
    public void searchUsers(String query) {
        view.hideFriendGroup();
        view.clearSearchFriends();

        addSubscription(service.search(query)
                .flatMap(Observable::from)
                .distinct()
                .subscribe(new Subscriber<UserFriend>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(UserFriend userFriend) {
                        view.showFriend(userFriend);
                    }
                }));
    }

    @Override
    public Observable<ResponseBody> sendFriendRequest(UserFriend friend) {
        // The result reaches the caller only through the returned observable, which is not added
        // to this presenter's subscriptions.
        return service.sendFriendReq(friend)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ResponseBody> approveFriendReq(UserFriend friend) {
        return service.approveFriendReq(friend)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ResponseBody> ignoreFriendReq(UserFriend friend) {
        // ignoreFriendReq and deleteFriend both call unfriend, so declining a request and removing
        // a friend use the same service call.
        return service.unfriend(friend)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ResponseBody> deleteFriend(UserFriend friend) {
        return service.unfriend(friend)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
