/*
 * Contract between the Facebook friends view and its presenter: a list load whose results return
 * through IFbFriendView, friend-request and unfriend calls that report to a passed callback, and a
 * Facebook login returned as an observable for the caller to subscribe to.
 */
package me.velritix.dev.friend.AddFriends.fbfriends;

import java.util.List;

import me.velritix.dev.IBasePresenter;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.user.UserFriend;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;

/**
 * Interface(contract) for friend add page presentaions
 * View part fbfriends/IFbFriendView.java
 */

public interface IFbFriendPresenter extends IBasePresenter {

    void loadFriendsList();
    /**
     * Takes a full Observer, so the caller also sees errors and completion; the methods below take
     * an Action1 that only receives the success value.
     */
    void sendFriendRequest(
            UserFriend userFriend,
            Observer<ResponseBody> reqResultAction);
    void approveFriendReq(
            UserFriend userFriend,
            Action1<ResponseBody> reqResultAction);
    void ignoreFriendReq(
            UserFriend userFriend,
            Action1<ResponseBody> reqResultAction);
    void deleteFriend(
            UserFriend userFriend,
            Action1<ResponseBody> reqResultAction);

    Observable<List<UserInfo>> loginFB(String fbId, String fbToken, String expiredAt);
}
