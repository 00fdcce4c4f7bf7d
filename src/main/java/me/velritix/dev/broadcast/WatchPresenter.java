/*
 * Forwards watch-side requests to a BroadcastService that the presenter creates itself, and moves
 * their results onto the Android main thread. uploadVoiceMessage and watchStream hand the
 * Observable back for the caller to subscribe to, while exitStream subscribes by itself.
 */
package me.velritix.dev.broadcast;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.service.BroadcastService;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WatchPresenter extends BasePresenter implements IWatchPresenter {

    private IWatchView view;
    private BroadcastService service;

    private Subscription uploadVoiceSubscription;
    private Subscription watchSubscription;

    public WatchPresenter(IWatchView view) {
        this.view = view;
        this.service = new BroadcastService();
    }

    /**
     * Builds the service but never sets the view, so the view field stays null.
     */
    public WatchPresenter() {
        this.service = new BroadcastService();
    }

    /**
     * The file argument is a String, and it goes to the service unchanged together with roomName.
     */
    @Override
    public Observable<ResponseBody> uploadVoiceMessage(String file, String roomName) {
        return service.uploadVoiceMessage(file, roomName)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void exitStream() {
        // Fire-and-forget exit notification, tracked by the base presenter; a failure is only
        // printed.
        addSubscription(service.watchExitStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> { }, Throwable::printStackTrace));
    }

    /**
     * Results and errors arrive on the main thread; the caller must subscribe and later
     * unsubscribe.
     */
    @Override
    public Observable<Room> watchStream(String streamName) {
        return service.watchStream(streamName)
                .observeOn(AndroidSchedulers.mainThread());
    }

}
