package me.velritix.dev.snap.watch;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.Snap;
import me.velritix.dev.net.service.SnapService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Supplies a fixed pair of sample snaps for now rather than calling snapService.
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


        // Emits a single list and completes on subscription, on whatever thread subscribes.
        Observable<List<Snap>> snapObservable = Observable.create(new Observable.OnSubscribe<List<Snap>>() {
            @Override
            public void call(Subscriber<? super List<Snap>> subscriber) {
                ArrayList<Snap> snaps = new ArrayList<Snap>();
                Snap snap1 = new Snap();
                snap1.setMsg("this is a snap1");
                snap1.setUrl("https://media.example/wowza/sample_snap_1.mp4");
                Snap snap2 = new Snap();
                snap2.setMsg("this is snap2");
                snap2.setUrl("https://media.example/wowza/sample_snap_2.mp4");

                snaps.add(snap1);
                snaps.add(snap2);
                subscriber.onNext(snaps);
                subscriber.onCompleted();
            }
        });

        // Delivery moves to the main thread because showSnaps touches views; errors are ignored.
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
