/*
 * Starts a Facebook login through the user service and returns its stream of user info, switched
 * to the Android main thread. The method itself subscribes to nothing; the caller must subscribe
 * and owns that subscription.
 */
package me.velritix.dev.friend.addfbfriend;

import java.util.List;

import me.velritix.dev.models.UserInfo;
import me.velritix.dev.net.service.UserService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FindFriendWithFBPresenter implements IFindFriendWithFBPresetner {

    private UserService userService;
    private IFindFriendWithFBView view;

    public FindFriendWithFBPresenter(IFindFriendWithFBView view) {
        this.view = view;
        this.userService = new UserService();
    }

    @Override
    public Observable<List<UserInfo>> retriveFBFriends(String fbId, String fbToken, String expiredAt) {
        return userService.loginFB(fbId, fbToken, expiredAt)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
