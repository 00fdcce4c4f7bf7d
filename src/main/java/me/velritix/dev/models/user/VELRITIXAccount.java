package me.velritix.dev.models.user;

import me.velritix.dev.models.User;
import me.velritix.dev.models.UserInfo;

/**
 * The login and the profile of a new account, sent together on sign-up.
 */
public class VELRITIXAccount {

    /**
     * Both parts are only set here, and the object goes out whole, with the login and the profile
     * together.
     */
    private User user;
    private UserInfo userInfo;

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
