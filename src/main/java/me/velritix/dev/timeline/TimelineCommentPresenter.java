/*
 * Presents a room's comments and likes to the ITimelineCommentView given at construction. Each
 * public method starts one request through a single TimelineService and hands the resulting
 * Subscription to addSubscription from BasePresenter. Results are forwarded to the view:
 * loadRoomComment streams comments one at a time, while onRefresh delivers the whole list. Like
 * and unlike change the heart before the request and revert it on failure, and getLikeUser turns
 * the heart on only when the current user is among the likers. Calls can come in any order, and
 * each subscription field holds only the most recent subscription of its kind because a repeated
 * call overwrites it.
 */
package me.velritix.dev.timeline;

import java.util.List;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.models.timeline.RoomComment;
import me.velritix.dev.net.service.TimelineService;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TimelineCommentPresenter extends BasePresenter implements ITimelineCommentPresenter {

    /**
     * Created once in the constructor and used by every request of this presenter.
     */
    private TimelineService service;
    private ITimelineCommentView view;
    /**
     * Shared by loadRoomComment and onRefresh, so it holds whichever of the two ran last.
     */
    private Subscription commentsSubscription;
    private Subscription deleteSubscription;
    private Subscription registerCommentSubscription;
    private Subscription likeSubscription;
    private Subscription unlikeSubscription;
    private Subscription likedUsersSubscription;

    public TimelineCommentPresenter(ITimelineCommentView view) {
        this.view = view;
        this.service = new TimelineService();
    }

    @Override
    public void loadRoomComment(Room room) {
        // flatMap turns the emitted list into one emission per comment, so a list of three
        // comments gives three view.addComment calls in list order. No scheduler is chosen here,
        // so the view is called on whatever thread the service emits on.
        commentsSubscription = service.getComments(room)
                .flatMap(roomComments -> Observable.from(roomComments))
                .subscribe(new Observer<RoomComment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RoomComment comment) {
                        view.addComment(comment);
                    }
                });
        addSubscription(commentsSubscription);
    }

    @Override
    public void onRefresh(Room room) {
        // Unlike loadRoomComment, the list reaches the view in a single call.
        commentsSubscription = service.getComments(room)
                .subscribe(new Observer<List<RoomComment>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<RoomComment> comments) {
                        view.setTimelineComment(comments);
                    }
                });
        addSubscription(commentsSubscription);
    }

    @Override
    public void registerComment(RoomComment comment) {
        // The result is moved to the main thread because the callback touches the view.
        registerCommentSubscription = service.registerComment(comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(velritixResponse -> {
                    // A null response leaves the entered text in place. Otherwise the list moves
                    // to the newest comment before the input is cleared. Errors are only printed.
                    if (velritixResponse != null) {
                        view.moveToRecentComment();
                        view.clearCommentContent();
                    }
                }, Throwable::printStackTrace);
        addSubscription(registerCommentSubscription);
    }

    @Override
    public void deleteComment(RoomComment comment) {
        // Nothing is sent back to the view, whether the delete succeeds or fails.
        deleteSubscription = service.deleteComment(comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
        addSubscription(deleteSubscription);
    }

    @Override
    public void like(Room room, Action1<ResponseBody> likeCallback) {
        // The heart is turned on before the request is sent, and off again when the like fails.
        view.heartOn();
        // The caller's callback receives the response body on the main thread. On error, the
        // callback is not called and only the heart is reverted.
        likeSubscription = service.like(room)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(likeCallback, e -> view.heartOff());
        addSubscription(likeSubscription);
    }

    @Override
    public void unlike(Room room, Action1<ResponseBody> unlikeCallback) {
        // The heart is turned off before the request is sent, and on again when the unlike fails.
        view.heartOff();
        // Mirror of like: on error the callback is skipped and only the heart is turned back on.
        unlikeSubscription = service.unlike(room)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unlikeCallback, e -> view.heartOn());
        this.addSubscription(unlikeSubscription);
    }

    @Override
    public void getLikeUser(Room room) {
        likedUsersSubscription = service.getLikedUsers(room)
                .subscribe(new Observer<List<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<UserInfo> userInfos) {
                        // Membership is decided by UserInfo.equals against the own profile held by
                        // MyInfoDAO. The room's liked flag is only ever set to true here, never
                        // cleared, and the full list is shown either way.
                        if(userInfos.contains(MyInfoDAO.getInstance().getMyUserInfo())) {
                            room.setIsLikedByMe(true);
                            view.heartOn();
                        }
                        view.showLikedUsers(userInfos);
                    }
                });
        this.addSubscription(likedUsersSubscription);
    }
}
