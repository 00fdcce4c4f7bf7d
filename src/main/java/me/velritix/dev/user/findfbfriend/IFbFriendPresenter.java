/*
 * Contract for sending FB account details and receiving matching users as an Observable.
 */
package me.velritix.dev.user.findfbfriend;

import java.util.List;

import me.velritix.dev.models.UserInfo;

import rx.Observable;

public interface IFbFriendPresenter {

    // send FB info to server
    Observable<List<UserInfo>> retriveFBFriends(String fbId, String fbToken, String expiresAt);

}
