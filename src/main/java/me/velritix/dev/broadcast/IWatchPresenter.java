/*
 * Contract for watching a stream: join it by name to get a Room, upload a voice message, and send
 * an exit notice.
 */
package me.velritix.dev.broadcast;

import me.velritix.dev.IBasePresenter;
import me.velritix.dev.models.timeline.Room;

import okhttp3.ResponseBody;

import rx.Observable;

public interface IWatchPresenter extends IBasePresenter{

    Observable<ResponseBody> uploadVoiceMessage(String file, String roomName);

    void exitStream();

    Observable<Room> watchStream(final String stream);
}
