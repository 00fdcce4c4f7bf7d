/*
 * Contract for getting Facebook friends' user info from a Facebook id, token and expiry.
 */
package me.velritix.dev.friend.addfbfriend;

import java.util.List;

import me.velritix.dev.models.UserInfo;

import rx.Observable;

public interface IFindFriendWithFBPresetner {

    Observable<List<UserInfo>> retriveFBFriends(String fbId, String fbToken, String expiredAt);

}
