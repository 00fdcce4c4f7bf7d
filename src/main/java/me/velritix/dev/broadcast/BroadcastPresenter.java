/*
 * Forwards each broadcast request to a BroadcastService or FileService that the presenter creates
 * itself. The methods that return an Observable only reshape the service's stream so that results
 * and errors arrive on the Android main thread; the caller subscribes and owns that subscription.
 * saveTimeline is the one method that subscribes by itself, and it hands its subscription to the
 * base presenter through addSubscription.
 */
package me.velritix.dev.broadcast;

import java.io.File;
import java.util.List;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.timeline.RecentlyShared;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.service.BroadcastService;
import me.velritix.dev.net.service.FileService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BroadcastPresenter extends BasePresenter implements IBroadcastPresenter {

    private IBroadcastView view;
    private BroadcastService service;
    private FileService fileService;

    /**
     * Builds new service instances instead of receiving them, so tests cannot swap them in through
     * this constructor.
     */
    public BroadcastPresenter(IBroadcastView view) {
        this.view = view;
        this.service = new BroadcastService();
        this.fileService = new FileService();
    }

    /**
     * Returns nothing, so the caller learns nothing about whether the upload finished or failed.
     */
    @Override
    public void uploadThumbnailToServer(File file, String chatRoomName) {
        fileService.uploadThumbnail(file, chatRoomName);
    }

    @Override
    public Observable<List<RecentlyShared>> getRecentlySharedList() {
        return service.getRecentlySharedFriends()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Room> startPublicStream(Room room) {
        return service.startPublicStream(room)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Room> startPrivateStream(Room room, List<String> dataList) {
        return service.startPrivateStream(room, dataList)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> endStream() {
        return service.endStream().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void saveTimeline(String roomName, long totalTime) {
        // A failed save is only printed; the view is not told.
        addSubscription(service.saveTimeline(roomName, totalTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(room -> { }, Throwable::printStackTrace));
    }

}
