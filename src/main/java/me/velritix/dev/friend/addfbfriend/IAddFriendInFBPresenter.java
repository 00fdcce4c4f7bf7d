/*
 * Contract for sending friend requests to a list of ids together.
 */
package me.velritix.dev.friend.addfbfriend;

import java.util.List;

import rx.Observable;

public interface IAddFriendInFBPresenter {

     Observable<Void> sendFriendReqAll(List<String> ids);

}
