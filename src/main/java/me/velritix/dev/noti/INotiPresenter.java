/*
 * Declares what the notification screen's presenter must do: load a range of notifications and
 * refresh the list.
 */
package me.velritix.dev.noti;

import me.velritix.dev.IBasePresenter;

public interface INotiPresenter extends IBasePresenter {

    void loadNotifications(int start, int end);

    void onRefresh();
}
