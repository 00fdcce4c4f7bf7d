/*
 * Lets a friend screen ask its presenter to load friends, send a wassup and change the user's
 * status message.
 */
package me.velritix.dev.friend;

import me.velritix.dev.IBasePresenter;
import me.velritix.dev.models.UserInfo;

public interface IFriendPresenter extends IBasePresenter {

    void loadFriendList();

    void sendWassup(UserInfo friendUserInfo);

    void changeStatusMessage(String statusMessage);
}
