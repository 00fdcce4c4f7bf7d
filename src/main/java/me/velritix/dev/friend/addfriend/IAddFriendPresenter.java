/*
 * Contract between the add-friend screen and its presenter, covering list loading, user search,
 * Facebook login and friend-request actions. Login and each request action return observables for
 * the caller to subscribe to.
 */
package me.velritix.dev.friend.addfriend;

import java.util.List;

import me.velritix.dev.IBasePresenter;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.user.UserFriend;

import okhttp3.ResponseBody;

import rx.Observable;

public interface IAddFriendPresenter extends IBasePresenter {

    Observable<List<UserInfo>> loginFB(String fbId, String fbToken, String expiredAt);

    void loadFriendsList();

    /**
     * AddFriendPresenter's refresh runs the same steps as loadFriendsList.
     */
    void refresh();

    void searchUsers(String query);

    Observable<ResponseBody> sendFriendRequest(UserFriend friend);

    Observable<ResponseBody> approveFriendReq(UserFriend friend);

    Observable<ResponseBody> ignoreFriendReq(UserFriend friend);

    Observable<ResponseBody> deleteFriend(UserFriend friend);
}
