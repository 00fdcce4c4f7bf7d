/*
 * Contract for a broadcast presenter: starting and ending streams, listing recent shares and
 * saving the timeline, either as Observables or as calls that return nothing.
 */
package me.velritix.dev.broadcast;

import java.io.File;
import java.util.List;

import me.velritix.dev.IBasePresenter;
import me.velritix.dev.models.timeline.RecentlyShared;
import me.velritix.dev.models.timeline.Room;

import rx.Observable;

public interface IBroadcastPresenter extends IBasePresenter {

    void uploadThumbnailToServer(File file, String chatRoomName);

    Observable<List<RecentlyShared>> getRecentlySharedList();

    Observable<Room> startPublicStream(Room room);

    /**
     * dataList goes with the room only when a stream is started as private.
     */
    Observable<Room> startPrivateStream(Room room, List<String> dataList);

    Observable<Void> endStream();

    void saveTimeline(String roomName, long totalTime);
}
