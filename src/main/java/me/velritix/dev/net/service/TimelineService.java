/*
 * Wraps the room timeline HTTP endpoints declared in TimelineAPI as RxJava 1 observables for
 * likes, user timelines, comments, liked and allowed users, single rooms, saving, playing and
 * deleting. The constructor hands TimelineAPI.class to BaseService, and every public method
 * reaches the endpoints through getAPI(), which casts the base service's API object to
 * TimelineAPI. The simple calls return the Retrofit observable with a scheduler attached. The
 * others use Observable.create to subscribe to the raw call, pass completion and errors straight
 * through, and turn the payload into model objects with Gson. The payload is a sorted Room list, a
 * comment or friend array read from the result.param path of the raw body, or the response's param
 * string. Threading differs per method, so callers must check whether results arrive on a new
 * thread, an io thread or the Android main thread.
 */
package me.velritix.dev.net.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.models.timeline.RoomComment;
import me.velritix.dev.net.ActionType;
import me.velritix.dev.net.VelritixRequest;
import me.velritix.dev.net.VelritixResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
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

/**
 *  타임라인(タイムライン)의 방에 대한 정보를 다룹니다.
 *  It serves the like system and related information between users
 *  방의 감상(ビデオの感激)에 대한 정보, 댓글(コメント),
 *  반응(反応)한 사용자(ユーザー)에 대한 정보를 줍니다.
 */
public class TimelineService extends BaseService {
    public static boolean DEBUG = true;

    public TimelineService() {
        // Registers the endpoint interface with the base service, so getAPI() below can cast its
        // result to TimelineAPI.
        super(TimelineAPI.class);
    }

    /**
     * 방의 감상(ビデオの感激)에 관한 API；
     * likes the given room.
     *
     * @param room Room object
     * @return Observable of Response
     */
    public Observable<ResponseBody> like(Room room) {
        // The request is built empty and its action is set afterwards; it travels as the POST
        // body, while the room name goes in the path.
        VelritixRequest req = new VelritixRequest.Builder().build();
        req.setAction(ActionType.TIMELINE_LIKE);
        // The "YES" type query value is what marks this POST as a like; subscribeOn(newThread)
        // starts a fresh thread for each subscription, and with no observeOn the result also
        // arrives on that thread.
        return getAPI().like(room.getRoomName(), "YES", req)
                .subscribeOn(Schedulers.newThread()).asObservable();
    }

    /**
     *
     * removes the like of the given room.
     *
     * @param room Room object
     * @return Observable of ResponseBody
     */
    public Observable<ResponseBody> unlike(Room room) {
        VelritixRequest req = new VelritixRequest.Builder().build();
        req.setAction(ActionType.TIMELINE_LIKE);
        // Same path as like, but sent as PUT with type "NO"; the request body and the new-thread
        // scheduling match like.
        return getAPI().unlike(room.getRoomName(), "NO", req)
                .subscribeOn(Schedulers.newThread()).asObservable();
    }

    /**
     * 방의 감상(ビデオの感激)에 관한 API；
     * lookup the rooms of a velritix user.
     * get json array format, deserialized it, newest first
     *
     * @param userId id of the user
     * @return Observable for  List of Room
     */
    public Observable<List<Room>> get(String userId, int page, int offset) {

        // Each subscription fires a new GET, and the trailing subscribeOn(io) runs both call() and
        // the inner Retrofit subscription on an io thread, where results are also delivered.
        return Observable.create(new Observable.OnSubscribe<List<Room>>() {

            @Override
            public void call(final Subscriber<? super List<Room>> subscriber) {

                getAPI().get(userId, page, offset).subscribe(new Subscriber<VelritixResponse>() {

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
                        String json = velritixResponse.toString();
                        // The JSON comes from VelritixResponse.toString(), so this parse depends on
                        // that method producing the room array in the shape Room.getListType()
                        // expects.
                        List<Room> timelines = new Gson().fromJson(json, Room.getListType());
                        // Gson returns null for null or empty input, so the sort is skipped in
                        // that case.
                        if (timelines != null) {
                            // Sorts newest first by comparing rhs to lhs, so createdAt values 10,
                            // 30, 20 come out as 30, 20, 10; each room must have a non-null
                            // createdAt or the comparison throws.
                            Collections.sort(timelines, (lhs, rhs)
                                    -> rhs.getCreatedAt().compareTo(lhs.getCreatedAt()));
                        }
                        // Substitutes an empty list so subscribers never receive null.
                        subscriber.onNext(timelines != null ? timelines : new ArrayList<Room>());
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 방의 감상(ビデオの感激)에 관한 API；
     * takes an Velritix user id and returns the timeline rooms of that user, newest first.
     *
     * @param userId id of the user
     * @return Observable for  List of Room
     */
    public Observable<List<Room>> getMyTimelineList(String userId, int page, int offset) {

        // Works exactly like get, but calls the /users/me/timelines/{id} endpoint.
        return Observable.create(new Observable.OnSubscribe<List<Room>>() {

            @Override
            public void call(final Subscriber<? super List<Room>> subscriber) {

                getAPI().getMyTimeline(userId, page, offset).subscribe(new Subscriber<VelritixResponse>() {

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
                        String json = velritixResponse.toString();
                        List<Room> timelines = new Gson().fromJson(json, Room.getListType());
                        if (timelines != null) {
                            Collections.sort(timelines, (lhs, rhs)
                                    ->  rhs.getCreatedAt().compareTo(lhs.getCreatedAt()));
                        }
                        subscriber.onNext(timelines != null ? timelines : new ArrayList<Room>());
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     *
     * @param room is the room that client want the info of comments.
     * @return comment observation
     */
    public  Observable<List<RoomComment>> getComments(final Room room) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("roomName", room.getRoomName());
        VelritixRequest req = new VelritixRequest.Builder().build();
        req.setParam(jsonObject.toString());
        // No subscribeOn is applied outside, but the inner call is subscribed on io and observed
        // on the main thread, so the subscriber's callbacks arrive on the Android main thread.
        return Observable.create(new Observable.OnSubscribe<List<RoomComment>>() {
            @Override
            public void call(final Subscriber<? super List<RoomComment>> subscriber) {
                getAPI().getComments(room.getRoomName()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String content = null;
                        try {
                            // ResponseBody.string() reads the whole body and closes it, so the
                            // content can be read only once and is kept in a local for both the
                            // status check and the parse.
                            content = responseBody.string();
                            // Only a status of 200 read from the content leads to an emitted list;
                            // any other status emits nothing, and the subscriber just sees
                            // onCompleted.
                            if(getStatusCode(content) == HttpURLConnection.HTTP_OK) {
                                List<RoomComment> comments = getCommentsFromJson(content);
                                subscriber.onNext(comments);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }

                    // Expects a shape like {"result":{"param":{"commentList":[...]}}}. A missing
                    // key gives a null that throws NullPointerException, which is caught here and
                    // turns into an empty list. A body that is not a JSON object makes
                    // getAsJsonObject() throw IllegalStateException, which this catch does not
                    // cover.
                    private List<RoomComment> getCommentsFromJson(String content) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement jsonElement = jsonParser.parse(content);
                        ArrayList<RoomComment> commentList=new ArrayList<RoomComment>();
                        try {
                            String json = jsonElement.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonArray("commentList").toString();
                            // The element type comes from RoomComment.getListType().
                            commentList.addAll(new Gson().fromJson(json, RoomComment.getListType()));
                        }catch(NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                        return commentList;
                    }
                });
            }

        });
    }

    /**
     * Follows the same pattern as getComments but reads friendList and skips the status check;
     * callbacks arrive on the main thread because of the inner observeOn.
     */
    public Observable<List<UserInfo>> getLikedUsers(final Room room) {

        return Observable.create(new Observable.OnSubscribe<List<UserInfo>>() {
            @Override
            public void call(final Subscriber<? super List<UserInfo>> subscriber) {
                getAPI().getLikedUsers(room.getRoomName()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Observer<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                                // Releases the outer subscriber once the inner stream has
                                // completed.
                                subscriber.unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    String content = responseBody.string();
                                    List<UserInfo> userInfos = getLikeUserFromJson(content);
                                    subscriber.onNext(userInfos);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            private List<UserInfo> getLikeUserFromJson(String content) {
                                JsonParser jsonParser = new JsonParser();
                                JsonElement jsonelement = jsonParser.parse(content);
                                // Reads result.param.friendList; nothing here catches a missing
                                // key or a body that is not a JSON object, so such input throws
                                // out of onNext.
                                String json =  jsonelement.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonArray("friendList").toString();
                                return new Gson().fromJson(json, UserInfo.getListType());

                            }});
            }
        });
    }

    /**
     *
     * @param room Room object to delete
     * @return Observable for the ResponseBody
     */
    public Observable<ResponseBody> deleteTimeline(Room room) {
        // Sends a DELETE to /users/timelines/{name}; the request runs on io and the response is
        // delivered on the main thread.
        return getAPI().delete(room.getRoomName()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).asObservable();
    }

    /**
     * rxjava를 이용해서 json string 이 response가 되도록한다.
     * Velritix 사용자의 커멘트를 delete하고, response를 받는다.
     *
     * @param comment comment to delete
     * @return response로 return값을 받을 observation
     */
    public Observable<Void> deleteComment(final RoomComment comment) {
        // Emits no items at all, only onCompleted or onError, and the response body is just
        // printed to standard output.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                // The comment's room name and its int objectId fill the two path segments of the
                // DELETE.
                getAPI().deleteComment(comment.getRoomName(), comment.getObjectId()).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();

                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            System.out.print(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<VelritixResponse> save(Room room) {
        // The whole Room is serialized by Gson into the request's param string; with no scheduler
        // set, the call runs on whichever thread subscribes.
        VelritixRequest req = new VelritixRequest.Builder().setParam(new Gson().toJson(room)).build();
        return getAPI().save(req).asObservable();
    }

    public Observable<Void> play(final Room room) {
        // Sends a GET to /videos/{name} on an io thread and exposes no response content to the
        // caller.
        return getAPI().play(room.getRoomName()).subscribeOn(Schedulers.io()).asObservable();
    }

    public Observable<ResponseBody> registerComment(RoomComment comment) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("roomName", comment.getRoomName());
        // The param becomes JSON such as {"roomName":"r1","content":"hi"}, and the room name also
        // fills the path segment of the POST.
        jsonObject.addProperty("content", comment.getContent() );

        VelritixRequest req = new VelritixRequest.Builder().setParam(jsonObject.toString()).setAction(ActionType.TIMELINE_COMMENT_REGISTER).build();
        return   getAPI().registerComment(comment.getRoomName(),req).subscribeOn(Schedulers.io()).asObservable();
    }

    /**
     * Unlike the list methods, this emits each allowed UserInfo as a separate item. The lookup
     * uses the room's int id rather than its name, and no scheduler is set, so it runs on the
     * subscribing thread.
     */
    public Observable<UserInfo> getAllowedUsers(Room room) {

        return Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(final Subscriber<? super UserInfo> subscriber) {
                getAPI().getAllowedUsers(room.getId()).subscribe(new Observer<VelritixResponse>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                        subscriber.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(VelritixResponse velritixResponse) {
                        // The response's param string must hold a JSON array of users; a null
                        // result from Gson would make the loop below throw.
                        String json = velritixResponse.getParam();
                        List<UserInfo> likedUsers = new Gson().fromJson(json, UserInfo.getListType());
                        for (UserInfo user : likedUsers) {
                            subscriber.onNext(user);
                        }
                    }

                });
            }

        });
    }

    public Observable<Room> getRoom(final int roomId) {
          Observable<Room> roomObservable = Observable.create(new Observable.OnSubscribe<Room>() {
               @Override
               public void call(final Subscriber<? super Room> subscriber) {
                    // onStart is invoked by hand before the request is issued.
                    subscriber.onStart();
                    // The request runs on io, and the outer observeOn at the end moves the
                    // delivered Room and the terminal events to the main thread.
                    getAPI().getRoom(roomId).subscribeOn(Schedulers.io()).subscribe(new Observer<VelritixResponse>() {
                             @Override
                             public void onCompleted() {
                                  subscriber.onCompleted();
                                  subscriber.unsubscribe();
                             }

                             @Override
                             public void onError(Throwable e) {
                                  subscriber.onError(e);
                             }

                             @Override
                             public void onNext(VelritixResponse velritixResponse) {
                                  String json = velritixResponse.getParam();
                                  // The param string is parsed as a single Room object, not a
                                  // list.
                                  Room room = new Gson().fromJson(json, Room.class);
                                  subscriber.onNext(room);
                             }

                   });
              }

        });

         return
                 roomObservable.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public TimelineAPI getAPI() {
        // The cast is valid because the constructor registered TimelineAPI.class with the base
        // service.
        return (TimelineAPI) super.getAPI();
    }

    /**
     * Retrofit endpoint declarations; every path starts with "/", so Retrofit resolves it against
     * the host root of the base URL and not against any path the base URL has.
     */
    public interface TimelineAPI {
        @POST("/rooms/{roomName}/likes")
        Observable<ResponseBody> like(@Path("roomName") String roomName, @Query("type") String type, @Body VelritixRequest req);

        /**
         * Shares its path with like and differs only by the PUT method, so the server tells the
         * two apart by method and type value.
         */
        @PUT("/rooms/{roomName}/likes")
        Observable<ResponseBody> unlike(@Path("roomName") String roomName, @Query("type") String type, @Body VelritixRequest req);

        @GET("/users/timelines/{id}")
        Observable<VelritixResponse> get(@Path("id") String id, @Query("page") int page, @Query("offset") int offset);

        @GET("/users/me/timelines/{id}")
        Observable<VelritixResponse> getMyTimeline(@Path("id") String id, @Query("page") int page, @Query("offset") int offset);

        @GET("/rooms/{roomName}/comments")
        Observable<ResponseBody> getComments(@Path("roomName") String roomName);

        @GET("/rooms/{name}/likes")
        Observable<ResponseBody> getLikedUsers(@Path("name") String name);

        /**
         * This path uses the /timelines prefix, whereas fetching and posting comments use /rooms.
         */
        @DELETE("/timelines/{roomName}/comments/{commentId}")
        Observable<ResponseBody> deleteComment(@Path("roomName") String roomName, @Path("commentId") int commentId);

        @DELETE("/users/timelines/{name}")
        Observable<ResponseBody> delete(@Path("name") String name);

        @POST("/timelines")
        Observable<VelritixResponse> save(@Body VelritixRequest req);

        @GET("/videos/{name}")
        Observable<Void> play(@Path("name") String name);

        @POST("/rooms/{name}/comments")
        Observable<ResponseBody> registerComment(@Path("name")String name, @Body VelritixRequest req);

        @GET("/timelines/{id}/allowed")
        Observable<VelritixResponse> getAllowedUsers(@Path("id") int id);

        @GET("/rooms/{id}")
        Observable<VelritixResponse> getRoom(@Path("id")int id);

    }


}
