/*
 * Sends friend requests to a list of Facebook friends by id through UserService and delivers the
 * result on the Android main thread, so subscribers may touch views.
 */
package me.velritix.dev.friend.addfbfriend;

import java.util.List;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.net.service.UserService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AddFriendInFBPresenter extends BasePresenter implements IAddFriendInFBPresenter {

    private final UserService userService = new UserService();

    @Override
    public Observable<Void> sendFriendReqAll(List<String> ids) {
        return userService.sendFriendReqToFBFriends(ids).observeOn(AndroidSchedulers.mainThread());
    }
}
