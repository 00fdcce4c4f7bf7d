/*
 * Fetches a channel's snaps on each loadSnaps call and passes every emitted list to the view on
 * the main thread. The constructor stores the view and creates the presenter's own SnapService.
 */
package me.velritix.dev.snap.watch;

import java.util.List;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.Snap;
import me.velritix.dev.net.service.SnapService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads a channel's snaps through snapService for the watch screen.
 */
public class SnapWatchPresenter extends BasePresenter implements ISnapWatchPresenter {
    private ISnapWatchView view;
    private SnapService snapService;

    SnapWatchPresenter(ISnapWatchView view) {
        this.view = view;
        snapService = new SnapService();
    }

    @Override
    public void loadSnaps(String channelId) {
        // The channel's snaps, newest first, as the API gives them.
        Observable<List<Snap>> snapObservable = snapService.loadUrls(channelId);
        // observeOn moves onNext to the main thread so showSnaps can update views; completion and
        // error produce no call to the view.
        snapObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Snap>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Snap> snaps) {
                view.showSnaps(snaps);
            }
        });
    }
}
