/*
 * Wraps the stream, timeline, voice-file and recent-share endpoints of BroadcastAPI as RxJava 1
 * observables. The constructor hands BroadcastAPI.class to BaseService, and getAPI casts what the
 * base returns back to that interface. Each public method builds a VelritixRequest or query
 * values, calls one BroadcastAPI method, and then either returns that observable on the io
 * scheduler or wraps it in Observable.create to read the raw JSON body. Several methods read the
 * current user's ids and nickname from the MyInfoDAO singleton when they are called, so that store
 * must already hold the user. Parsed answers are read from a result object, with payload fields
 * under result.param.
 */
package me.velritix.dev.net.service;

import android.text.TextUtils;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.timeline.RecentlyShared;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.ActionType;
import me.velritix.dev.net.VelritixRequest;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class BroadcastService extends BaseService {

    public BroadcastService() {
        // The base class is given the Retrofit interface type, and getAPI below returns the
        // instance built for it.
        super(BroadcastAPI.class);
    }

    @Override
    public BroadcastAPI getAPI() {
        // The cast holds because the constructor passed BroadcastAPI.class to the base.
        return (BroadcastAPI) super.getAPI();
    }

    public Observable<Void> endStream() {
        // The request carries only the STREAM_END action; unlike the start methods, it sets no
        // user ids or param.
        VelritixRequest req = new VelritixRequest.Builder().build();
        req.setAction(ActionType.STREAM_END);

        // Completes without emitting a value. A body of any status, an empty or absent one too,
        // completes the subscriber; a failed call or an unreadable body is an error.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // onStart runs before the network call is issued, on whatever thread subscribed to
                // the outer observable.
                subscriber.onStart();
                // Only this inner call is moved to the io scheduler; the outer observable gets no
                // subscribeOn, so call() itself runs on the subscribing thread.
                getAPI().endStream(req)
                        .subscribeOn(Schedulers.io())
                        .subscribe(responseBody -> {
                            try {
                                String response = responseBody.string();
                                // An absent body surfaces as a NullPointerException, caught below.
                                if (!TextUtils.isEmpty(response)) {
                                    int statusCode = getStatusCode(response);

                                    if (statusCode == HttpURLConnection.HTTP_OK) {
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onCompleted();
                                    }
                                } else {
                                    subscriber.onCompleted();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                subscriber.onCompleted();
                            }
                        }, subscriber::onError);
            }
        });
    }

    /**
     * Fetches GET /streams/{userId} as the current user watching, and emits a Room holding the
     * room name and redirect URL when the answer's status is 200.
     */
    public Observable<Room> watchStream(String userId) {

        return Observable.create(new Observable.OnSubscribe<Room>() {
            @Override
            public void call(Subscriber<? super Room> subscriber) {
                // Both watcher values come from MyInfoDAO, so getMyUserInfo must return a user
                // here or this line throws before any request is made.
                getAPI().watchStream(userId, MyInfoDAO.getInstance().getUserInfoId(), MyInfoDAO.getInstance().getMyUserInfo().getUserIdT())
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                                // The outer subscriber completes and is then unsubscribed, so
                                // nothing more reaches it after the inner call ends.
                                subscriber.onCompleted();
                                subscriber.unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {

                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    String response = responseBody.string();
                                    int statusCode = getStatusCode(response);
                                    if (statusCode == HttpURLConnection.HTTP_OK) {
                                        Room room = getWatchedRoom(response);
                                        subscriber.onNext(room);
                                    } else {
                                        // For a non-200 status the service code in result.code
                                        // picks the error: 520004 gives a Throwable with
                                        // "Streaming has finished", and 520017 gives "Not
                                        // allowed". Any other code sends no event from this body.
                                        int code = getCode(response);
                                        switch (code) {
                                            case 520004:
                                                subscriber.onError(new Throwable("Streaming has finished"));
                                                break;
                                            case 520017:
                                                subscriber.onError(new Throwable("Not allowed"));
                                                break;
                                        }
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            private int getCode(String response) {
                                // Reads result.code as an int; if result or code is absent, the
                                // Gson accessors throw.
                                JsonElement element = new JsonParser().parse(response);
                                return element.getAsJsonObject().getAsJsonObject("result").get("code").getAsInt();
                            }

                            private Room getWatchedRoom(String response) {
                                JsonElement element = new JsonParser().parse(response);
                                // toString on a JSON string primitive keeps its quotes, so the
                                // replace strips them: a redirect value of abc prints as "abc" and
                                // becomes abc. The replace also drops any quote inside the value.
                                String redirectedUrl = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonPrimitive("redirect").toString().replace("\"", "");
                                String roomName = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonPrimitive("roomName").toString().replace("\"", "");
                                Room room = new Room();
                                room.setRoomName(roomName);
                                room.setRedirectedUrl(redirectedUrl);

                                return room;
                            }
                        });

            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Sends the room name and record time with the TIMELINE_SAVE action through the PUT /streams
     * endpoint that endStream uses. No Room is ever emitted; the subscriber only completes or
     * errors.
     */
    public Observable<Room> saveTimeline(String roomName, long recordTime) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("roomName", roomName);
        // For example, roomName r1 and recordTime 1200 produce the param
        // {"roomName":"r1","recordTime":1200}.
        jsonObject.addProperty("recordTime", recordTime);

        VelritixRequest req = new VelritixRequest.Builder().build();
        req.setParam(jsonObject.toString());
        req.setAction(ActionType.TIMELINE_SAVE);

        return Observable.create(new Observable.OnSubscribe<Room>() {
            @Override
            public void call(Subscriber<? super Room> subscriber) {
                getAPI().endStream(req).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                        // The error is forwarded first and then reported to Firebase crash
                        // reporting.
                        FirebaseCrash.report(e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            int statusCode = getStatusCode(response);

                            // On a 200 status the subscriber completes here. Any other status
                            // leaves completion to the inner call's onCompleted above.
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                subscriber.onCompleted();
                                subscriber.unsubscribe();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Builds the same STREAM_START body as startPublicStream, but the allow list comes from the
     * argument rather than from the room. It posts through the startPublicStream method, which
     * maps to the same POST /streams path.
     */
    public Observable<Room> startPrivateStream(Room room, List<String> allowedUserInfoIds) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", room.getType());
        jsonObject.addProperty("roomName", room.getRoomName());
        jsonObject.addProperty("fromName", MyInfoDAO.getInstance().getNickName());
        jsonObject.addProperty("title", room.getTitle());
        // The allow list is embedded as a JSON string, not as an array. For example, ids 1 and 2
        // become the text ["1","2"], which the param then holds escaped as "[\"1\",\"2\"]".
        jsonObject.addProperty("allowList", new Gson().toJson(allowedUserInfoIds));


        VelritixRequest req = new VelritixRequest.Builder().build();
        // The sender's info id and userIdT are read from MyInfoDAO when the method is called, not
        // when the observable is subscribed.
        req.setUserinfoId(MyInfoDAO.getInstance().getUserInfoId());
        req.setUserIdT(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
        req.setAction(ActionType.STREAM_START);
        req.setParam(jsonObject.toString());

        return Observable.<Room>create(subscriber -> {
            getAPI().startPublicStream(req).subscribe(new Observer<ResponseBody>() {
                @Override
                public void onCompleted() {
                    subscriber.onCompleted();
                    subscriber.unsubscribe();
                }

                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                    FirebaseCrash.report(e);
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        String response = responseBody.string();
                        // No status check is made; the body must hold result.param with roomName,
                        // redirect and title. Only IOException is caught here.
                        Room generatedRoom = getGeneratedRoom(response);
                        subscriber.onNext(generatedRoom);
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }

                }

                private Room getGeneratedRoom(String response) {

                    Room generatedRoom = new Room();
                    JsonElement element = new JsonParser().parse(response);
                    // getAsString returns the unquoted value, so no quote stripping is needed,
                    // unlike watchStream.
                    String roomName = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonPrimitive("roomName").getAsString();
                    generatedRoom.setRoomName(roomName);

                    String redirectedURL = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonPrimitive("redirect").getAsString();
                    generatedRoom.setRedirectedUrl(redirectedURL);

                    String roomTitle = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonPrimitive("title").getAsString();
                    generatedRoom.setTitle(roomTitle);
                    return generatedRoom;

                }
            });
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Loads GET /users/recently/{id} for the current user's info id, then emits the
     * result.param.recentlyList entries with duplicates removed.
     */
    public Observable<List<RecentlyShared>> getRecentlySharedFriends() {

        return Observable.create(new Observable.OnSubscribe<List<RecentlyShared>>() {
            @Override
            public void call(Subscriber<? super List<RecentlyShared>> subscriber) {
                getAPI().getRecentlySharedFriends(MyInfoDAO.getInstance().getUserInfoId())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                                subscriber.unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                                FirebaseCrash.report(e);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    // A null body or an empty string both end in the same "Can't
                                    // get list" error.
                                    if (responseBody != null) {
                                        String response = responseBody.string();
                                        if (!TextUtils.isEmpty(response)) {
                                            List<RecentlyShared> recentlySharedList = parseRecentlyShared(response);
                                            // Duplicates are dropped through a HashSet, which
                                            // relies on the equals and hashCode of RecentlyShared.
                                            // The refilled list follows the set's iteration order,
                                            // not the server's order. For example, [A, B, A] comes
                                            // back as two entries in hash order.
                                            Set<RecentlyShared> recentlySharedHashSet = new HashSet<>(recentlySharedList);
                                            // The list Gson returned is cleared and refilled in
                                            // place, so the emitted object is that same list.
                                            recentlySharedList.clear();
                                            recentlySharedList.addAll(recentlySharedHashSet);

                                            subscriber.onNext(recentlySharedList);
                                        } else {
                                            subscriber.onError(new Throwable("Can't get list"));
                                        }
                                    } else {
                                        subscriber.onError(new Throwable("Can't get list"));
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            private List<RecentlyShared> parseRecentlyShared(String response) {
                                JsonElement element = new JsonParser().parse(response);
                                String recentlyListJson = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonArray("recentlyList").toString();
                                // RecentlyShared.getListType supplies the generic list type that
                                // Gson needs, because List<RecentlyShared>.class cannot be
                                // written.
                                return new Gson().<List<RecentlyShared>>fromJson(recentlyListJson, RecentlyShared.getListType());
                            }

                        });
            }
        });
    }

    /**
     * Posts a STREAM_START request using the room's type, name, title and allowed list, and emits
     * the server-built Room only when the status is 200.
     */
    public Observable<Room> startPublicStream(Room room) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", room.getType());
        jsonObject.addProperty("roomName", room.getRoomName());
        jsonObject.addProperty("fromName", MyInfoDAO.getInstance().getNickName());
        jsonObject.addProperty("title", room.getTitle());
        jsonObject.addProperty("allowList", new Gson().toJson(room.getAllowedList()));

        VelritixRequest req = new VelritixRequest.Builder().build();
        req.setUserinfoId(MyInfoDAO.getInstance().getUserInfoId());
        req.setUserIdT(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
        req.setAction(ActionType.STREAM_START);
        req.setParam(jsonObject.toString());

        return Observable.<Room>create(subscriber -> {
            getAPI().startPublicStream(req).subscribe(new Observer<ResponseBody>() {
                @Override
                public void onCompleted() {
                    subscriber.onCompleted();
                    subscriber.unsubscribe();
                }

                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                    FirebaseCrash.report(e);
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        String response = responseBody.string();
                        int statusCode = getStatusCode(response);
                        // A non-200 answer emits nothing from this body, and the subscriber ends
                        // through the inner onCompleted.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            Room generatedRoom = getGeneratedRoom(response);
                            subscriber.onNext(generatedRoom);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }

                private Room getGeneratedRoom(String response) {
                    Room generatedRoom = new Room();
                    JsonElement element = new JsonParser().parse(response);
                    // Expects result.param to contain string fields roomName, redirect and title;
                    // a missing field makes the Gson accessors throw.
                    String roomName = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonPrimitive("roomName").getAsString();
                    generatedRoom.setRoomName(roomName);

                    String redirectedURL = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonPrimitive("redirect").getAsString();
                    generatedRoom.setRedirectedUrl(redirectedURL);

                    String roomTitle = element.getAsJsonObject().getAsJsonObject("result").getAsJsonObject("param").getAsJsonPrimitive("title").getAsString();
                    generatedRoom.setTitle(roomTitle);
                    return generatedRoom;
                }
            });
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Uploads a local file as a multipart POST to /files, with the current userIdT, the room name
     * and fileType voice as query values. The raw response body is returned to the caller.
     */
    public Observable<ResponseBody> uploadVoiceMessage(String fileUri, String roomName) {

        File file = new File(fileUri);
        // A missing or empty file only prints a message, and the request is still built and
        // returned.
        if (!file.exists() || file.length() == 0) {
            System.out.print("file err");
        }
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // The userIdT, not the numeric info id, is sent as the userId query value.
        String userId = MyInfoDAO.getInstance().getMyUserInfo().getUserIdT();

        return getAPI().sendVoiceMessage(body, userId, roomName, "voice")
                .subscribeOn(Schedulers.io())
                .asObservable();
    }

    /**
     * Like the other calls, the PATCH runs on the io scheduler.
     */
    public Observable<ResponseBody> watchExitStream() {
        VelritixRequest req = new VelritixRequest.Builder().build();
        // The request carries only the STREAM_EXIT action and goes out as PATCH /streams.
        req.setAction(ActionType.STREAM_EXIT);

        return getAPI().watchExitStream(req).subscribeOn(Schedulers.io()).asObservable();
    }

    /**
     * The stream calls share the /streams path and differ by HTTP method: PUT ends a stream and
     * also carries the timeline save, POST starts one, and PATCH exits a watched stream. Every
     * method returns the raw ResponseBody.
     */
    public interface BroadcastAPI {
        @PUT("/streams")
        Observable<ResponseBody> endStream(@Body VelritixRequest velritixRequest);

        @POST("/streams")
        Observable<ResponseBody> startPrivateStream(@Body VelritixRequest req);

        @POST("/streams")
        Observable<ResponseBody> startPublicStream(@Body VelritixRequest req);

        @PATCH("/streams")
        Observable<ResponseBody> watchExitStream(@Body VelritixRequest req);

        /**
         * The watcher is the numeric user info id, and watcherIdT is the string userIdT.
         */
        @GET("/streams/{id}")
        Observable<ResponseBody> watchStream(@Path("id") String streamId, @Query("watcher") int watcher, @Query("watcherIdT") String watcherIdT);

        @Multipart
        @POST("/files")
        Observable<ResponseBody> sendVoiceMessage(@Part MultipartBody.Part file, @Query("userId") String userId, @Query("roomName") String roomName, @Query("fileType") String fileType);

        @GET("/users/recently/{id}")
        Observable<ResponseBody> getRecentlySharedFriends(@Path("id") int userId);

    }

}
