/*
 * Lists the calls a presenter makes on the notification screen: showing, setting or adding
 * notifications, toggling a loading bar, and showing or hiding the empty and no-friend states.
 */
package me.velritix.dev.noti;

import java.util.List;

import me.velritix.dev.models.Notification;

public interface INotiView {

    void showNotification(Notification model);

    void setNotification(List<Notification> notifications);

    void addNotification(List<Notification> notifications);

    void addNotification(Notification notification);

    void showLoadingBar();

    void hideLoadingBar();

    void hideNoNotis();

    void showNoNotis();

    void showNoFriendLayout();

    void showNotifications(List<Notification> notifications);

}
