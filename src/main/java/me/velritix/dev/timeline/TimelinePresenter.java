/*
 * Loads, caches and updates the timeline of rooms and the snap list for an ITimelineView.
 * loadTimeline merges the rooms cached in Realm with a network fetch and keeps polling while the
 * inherited active flag holds; loadMore and refresh make single network requests. loadTimeline and
 * loadMore sort received rooms newest id first and write them to Realm, so the next database read
 * sees them. delete marks a room deleted in Realm so that polling drops it. All subscriptions go
 * to addSubscription from BasePresenter, and Realm access uses the inherited realm field.
 */
package me.velritix.dev.timeline;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.Snap;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.service.SnapService;
import me.velritix.dev.net.service.TimelineService;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TimelinePresenter extends BasePresenter implements ITimelinePresenter {

    ITimelineView view;
    private TimelineService timelineService;
    private SnapService snapService;

    public TimelinePresenter(ITimelineView view) {
        this.view = view;
        this.timelineService = new TimelineService();
        this.snapService = new SnapService();
    }

    @Override
    public void loadTimeline(String userId, int page, int offset) {
        // Reads every stored Room once per subscription and copies the rooms out of Realm with
        // copyFromRealm, so the list can be sorted and passed on as plain objects. It then emits
        // that one list and completes.
        Observable<List<Room>> roomsFromDBObservable = Observable
                .create(new Observable.OnSubscribe<List<Room>>() {
                    @Override
                    public void call(Subscriber<? super List<Room>> subscriber) {
                        realm = Realm.getDefaultInstance();

                        RealmResults<Room> roomsFromDB = realm.where(Room.class).findAll();
                        List<Room> rooms = realm.copyFromRealm(roomsFromDB);

                        subscriber.onNext(rooms);
                        subscriber.onCompleted();
                    }
                });

        // Poll every 8 seconds while the presenter is active
        this.addSubscription(Observable
                .merge(roomsFromDBObservable, timelineService.get(userId, page, offset))
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(observable -> observable
                        .delay(8, TimeUnit.SECONDS))
                .takeWhile(rooms -> active)
                .flatMap(new Func1<List<Room>, Observable<List<Room>>>() {
                    @Override
                    public Observable<List<Room>> call(List<Room> rooms) {
                        // Rooms flagged deleted are dropped here, so a room marked by delete
                        // disappears from the next emission even though it stays in Realm.
                        ArrayList<Room> notDeletedRooms = new ArrayList<Room>();
                        for (Room r : rooms) {
                            if (!r.isDeleted()) {
                                notDeletedRooms.add(r);
                            }
                        }
                        return Observable.just(notDeletedRooms);
                    }
                })
                .subscribe(new Subscriber<List<Room>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Room> rooms) {
                        // Sorts by id descending: ids 3, 7, 5 come out as 7, 5, 3, because rhs
                        // minus lhs is positive when lhs has the smaller id.
                        Collections.sort(rooms, (lhs, rhs) -> rhs.getId() - lhs.getId());
                        realm = Realm.getDefaultInstance();

                        // An empty list shows the empty state and writes nothing; this includes a
                        // list whose rooms were all filtered out as deleted. Otherwise
                        // insertOrUpdate stores the rooms, so they become the cached list read in
                        // the next round.
                        if (rooms.size() == 0) {
                            view.showNoTimeline();
                        } else {
                            realm.beginTransaction();
                            realm.insertOrUpdate(rooms);
                            realm.commitTransaction();

                            view.hideNoTimeline();
                            view.addTimeline(rooms);
                        }
                    }
                }));
    }

    @Override
    public void loadSnap(String userId, int page, int offset) {
        // The snap request depends only on userId, and its result is appended through addSnap on
        // the main thread.
        this.addSubscription(snapService.loadUrls(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Snap>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print(e);
                    }

                    @Override
                    public void onNext(List<Snap> snaps) {
                        view.addSnap(snaps);
                    }
                }));
    }

    @Override
    public void loadMore(String userId, int page, int offset) {
        // retry(3) resubscribes after each of up to three failures, so the request is tried at
        // most four times before onError prints the last error.
        this.addSubscription(timelineService.get(userId, page, offset)
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Room>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e.toString());
                    }

                    @Override
                    public void onNext(List<Room> rooms) {
                        // Uses the same newest-first order as loadTimeline, but here the rooms are
                        // stored before the emptiness check and deleted flags are not filtered
                        // out.
                        Collections.sort(rooms, (lhs, rhs) -> rhs.getId() - lhs.getId());

                        realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        realm.insertOrUpdate(rooms);
                        realm.commitTransaction();

                        if (rooms.size() == 0) {
                            view.showNoTimeline();
                        } else {
                            view.hideNoTimeline();
                            view.addTimeline(rooms);
                        }
                    }
                }));
    }

    @Override
    public void refresh(String userId) {
        // Always requests page 1 with offset 5. It passes the rooms to setTimelineContents
        // unsorted and without storing them in Realm.
        this.addSubscription(timelineService.get(userId, 1, 5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Room>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Room> rooms) {
                        if (rooms.size() == 0) {
                            view.showNoTimeline();
                        } else {
                            view.hideNoTimeline();
                            view.setTimelineContents(rooms);
                        }
                    }
                }));

        // The snap request runs alongside the room request, so the two results reach the view
        // independently and in no fixed order.
        this.addSubscription(snapService.loadUrls(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Snap>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<Snap> snaps) {
                        view.showSnap(snaps);
                    }
                }));
    }

    @Override
    public void like(Room room, Action1<ResponseBody> likeCallback) {
        // The callback gets the response body on the main thread. Unlike the comment presenter, no
        // heart state changes here, and errors are only printed.
        this.addSubscription(timelineService.like(room)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(likeCallback, Throwable::printStackTrace));
    }

    @Override
    public void unlike(Room room, Action1<ResponseBody> unlikeCallback) {
        this.addSubscription(timelineService.unlike(room)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unlikeCallback, Throwable::printStackTrace));
    }

    @Override
    public void delete(Room room) {
        // The kept copy is marked deleted, so merging the local rooms leaves it out.
        room.setDeleted(true);
        // The Realm write happens before the server request, so the next polling round hides the
        // room whether or not the server delete succeeds.
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(Collections.singletonList(room));
        realm.commitTransaction();
        // The result is ignored and a failure only printed.
        this.addSubscription(timelineService.deleteTimeline(room)
                .subscribe(result -> { }, Throwable::printStackTrace));
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
