/*
 * Runs the friend list, search and relationship calls as RxJava 1 observables over FriendAPI. The
 * read methods take the param string from a VelritixResponse and let Gson turn it into a
 * UserFriend list through UserFriend.getListType. The write methods build a VelritixRequest
 * carrying only an action and send it to the relationships path of the other user's userIdT. The
 * current user's userIdT is read from MyInfoDAO when each method is called. getAllKindOfFriends
 * subscribes right away and returns a ReplaySubject, so its request starts before anyone
 * subscribes, and later subscribers still receive its events.
 */
package me.velritix.dev.net.service;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.velritix.dev.Dlog;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.user.UserFriend;
import me.velritix.dev.net.ActionType;
import me.velritix.dev.net.VelritixRequest;
import me.velritix.dev.net.VelritixResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

/**
 * Wraps the friend endpoints of FriendAPI. Responses are parsed from VelritixResponse.getParam as
 * JSON lists of UserFriend.
 */
public class FriendService extends BaseService {

    public FriendService() {
        super(FriendAPI.class);
    }

    @Override
    public FriendAPI getAPI() {
        return (FriendAPI) super.getAPI();
    }

    /**
     * Loads the friends of the given user id. A null parse result becomes an empty list, because
     * Gson.fromJson returns null for a null param.
     */
    public Observable<List<UserFriend>> getFriends(String userId) {
        return Observable.create(new Observable.OnSubscribe<List<UserFriend>>() {
            @Override
            public void call(Subscriber<? super List<UserFriend>> subscriber) {
                getAPI().getMyFriends(userId).subscribe(new Subscriber<VelritixResponse>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(VelritixResponse velritixResponse) {
                        String json = velritixResponse.getParam();
                        List<UserFriend> friends = new Gson().fromJson(json, UserFriend.getListType());
                        if (friends != null) {
                            subscriber.onNext(friends);
                        } else {
                            subscriber.onNext(new ArrayList<>());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }


    public Observable<List<UserFriend>> getAllKindOfFriends() {

        // The subject buffers every event, so subscribers that arrive after the response still
        // receive the list and the terminal event.
        ReplaySubject<List<UserFriend>> allFriendSubjects = ReplaySubject.create();
        // The request is subscribed here, while the method runs, not when a caller subscribes to
        // the returned subject.
        getAPI().getAllKindOfFriends(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<VelritixResponse>() {
                    @Override
                    public void onCompleted() {
                        allFriendSubjects.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        allFriendSubjects.onError(e);
                    }

                    @Override
                    public void onNext(VelritixResponse velritixResponse) {
                        String json = velritixResponse.getParam();
                        List<UserFriend> friends = new Gson().fromJson(json, UserFriend.getListType());
                        Map<String, String> map = new HashMap<>();
                        map.put("클라이언트에서 보느낸것 ", MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
                        // Logs the raw param JSON, which is null when the answer has no param.
                        Dlog.d(map, json);
                        // A null parse completes the subject before the onNext below is reached.
                        if (friends == null) {
                            allFriendSubjects.onCompleted();
                        }

                        allFriendSubjects.onNext(friends);
                    }
                });

        return allFriendSubjects;


    }

    public Observable<ResponseBody> unfriend(UserFriend friend) {
        // The FRIEND_DELETE action goes through the same PUT relationships endpoint that
        // approveFriendReq uses; only the action differs.
        VelritixRequest req = new VelritixRequest.Builder().setAction(ActionType.FRIEND_DELETE).build();
        return getAPI().modifyFriendStatus(friend.getUserIdT(), req)
                .subscribeOn(Schedulers.io())
                .asObservable();
    }

    /**
     * Searches with query q as the current user and emits the parsed list on the Android main
     * thread. Unlike getFriends, a null parse is passed on as null.
     */
    public Observable<List<UserFriend>> search(String q) {
        return Observable.create(new Observable.OnSubscribe<List<UserFriend>>() {
            @Override
            public void call(Subscriber<? super List<UserFriend>> subscriber) {
                getAPI().search(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT(), q)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<VelritixResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(VelritixResponse velritixResponse) {
                                String json = velritixResponse.getParam();
                                List<UserFriend> friends = new Gson().fromJson(json, UserFriend.getListType());
                                subscriber.onNext(friends);
                            }
                        });
            }
        });
    }


    public Observable<ResponseBody> sendFriendReq(UserFriend friend) {
        // A friend request is a POST to the target's relationships path, while status changes use
        // PUT.
        VelritixRequest req = new VelritixRequest.Builder().setAction(ActionType.FRIEND_REQUEST).build();
        return getAPI().sendFriendReq(friend.getUserIdT(), req)
                .subscribeOn(Schedulers.io())
                .asObservable();
    }


    /**
     * Sends FRIEND_APPROVAL as a PUT to the friend's relationships path. Unlike unfriend and
     * sendFriendReq, it delivers the result on the main thread.
     */
    public Observable<ResponseBody> approveFriendReq(UserFriend friend) {
        VelritixRequest req = new VelritixRequest.Builder().setAction(ActionType.FRIEND_APPROVAL).build();

        return getAPI().modifyFriendStatus(friend.getUserIdT(), req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public interface FriendAPI {

        @GET("/users/{id}/relationships")
        Observable<ResponseBody> getRelationShip(@Path("id") int myId);

        @GET("/users/friends/{id}")
        Observable<VelritixResponse> getMyFriends(@Path("id") String myId);

        @GET("/users/friends/{id}/all")
        Observable<VelritixResponse> getAllKindOfFriends(@Path("id") String myId);

        @GET("/users/search/{id}")
        Observable<VelritixResponse> search(@Path("id") String myId, @Query("q") String query);

        /**
         * Shared by unfriend and approveFriendReq; the action in the request body tells the two
         * changes apart.
         */
        @PUT("/users/relationships/{id}")
        Observable<ResponseBody> modifyFriendStatus(@Path("id") String friendId, @Body VelritixRequest req);

        @POST("/users/relationships/{id}")
        Observable<ResponseBody> sendFriendReq(@Path("id") String targetId, @Body VelritixRequest req);

    }


}
