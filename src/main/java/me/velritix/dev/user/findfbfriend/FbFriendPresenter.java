/*
 * Passes an FB id, token and expiry to UserService.loginFB and returns the resulting list of
 * users, with emissions moved to the Android main thread for the caller to observe.
 */
package me.velritix.dev.user.findfbfriend;

import java.util.List;

import me.velritix.dev.models.UserInfo;
import me.velritix.dev.net.service.UserService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FbFriendPresenter implements IFbFriendPresenter {

    private IFbFriendView view;
    private UserService userService;

    public FbFriendPresenter(IFbFriendView view){
        this.view = view;
        userService = new UserService();
    }


    @Override
    public Observable<List<UserInfo>> retriveFBFriends(String fbId, String fbToken, String expiredAt) {
      return userService.loginFB(fbId, fbToken, expiredAt)
                .observeOn(AndroidSchedulers.mainThread());

    }
}
