/*
 * Contract for the friend-request screen's presenter: load the friend list, send, ignore or
 * approve a request, or remove a friend, reporting each server response to a caller-supplied
 * callback.
 */
package me.velritix.dev.friend.AddFriends.request;

import me.velritix.dev.models.user.UserFriend;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.functions.Action1;

public interface IRequestPresenter {

    void loadFriendsList();
    void sendFriendRequest(UserFriend friend, Observer<ResponseBody> reqResultAction);
    void ignoreFriendReq(UserFriend friend, Action1<ResponseBody> reqResultAction);
    void approveFriendReq(UserFriend friend, Action1<ResponseBody> reqResultAction);
    void deleteFriend(UserFriend friend, Action1<ResponseBody> delResultAction);

}
