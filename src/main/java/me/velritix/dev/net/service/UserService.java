/*
 * Wraps the user endpoints declared in UserAPI in RxJava Observables for signup, email and
 * Facebook login, profile and status updates, push-token registration, logout and email checks.
 * Each public method serializes its input with Gson into the param of a VelritixRequest, often
 * tagged with an ActionType. It then either returns the Retrofit observable with schedulers
 * applied or wraps it in Observable.create to reshape the response. Several methods read the
 * current user's info from the MyInfoDAO singleton, so getMyUserInfo must return a user before
 * registerToken, logOut or setProfilePhotos is called. signUp writes the returned token back to
 * MyInfoDAO.
 */
package me.velritix.dev.net.service;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.models.Device;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.User;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.user.VELRITIXAccount;
import me.velritix.dev.net.ActionType;
import me.velritix.dev.net.VelritixRequest;
import me.velritix.dev.net.VelritixResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Groups the user endpoints of the VELRITIX API; each method builds a VelritixRequest body and wraps the
 * matching Retrofit call in an Observable.
 */
public class UserService extends BaseService{

    /**
     * Endpoints typed Observable<Void> bring no body back and only signal success or failure,
     * while loginFB returns the raw ResponseBody so its caller can parse a nested shape itself.
     */
    public interface UserAPI{

        @POST("/users/verify")
        Observable<VelritixResponse> isDuplicateEmail(@Body VelritixRequest velritixRequest);

        @POST("/users")
        Observable<VelritixResponse> signUp(@Body VelritixRequest velritixRequest);

        @POST("/auth")
        Observable<VelritixResponse> login(@Body VelritixRequest velritixRequest);

        @PUT("/users/fb/auth")
        Observable<ResponseBody> loginFB(@Body VelritixRequest velritixRequest);

        @POST("/auth/token/refresh")
        Observable<VelritixResponse> refreshToken(@Body VelritixRequest velritixRequest);

        @PUT("/users/photos")
        Observable<VelritixResponse> setProfilePhotos(@Body VelritixRequest velritixRequest);

        @POST("/users/fb/friends/all")
        Observable<Void> sendFriendReqToFBFriends(@Body VelritixRequest velritixRequest);

        @GET("/users/{id}")
        Observable<VelritixResponse> getUserinfo(@Path("id") int id);

        @PUT("/users/me")
        Observable<Void> updateMyUserinfo(@Body VelritixRequest velritixRequest);

        @PUT("/users/active")
        Observable<Void> active(@Body VelritixRequest velritixRequest);

        @POST("/users/logout/{userId}")
        Observable<Void> logOut(@Path("userId") String userId);

        @PUT("/users/push/{userId}/registration")
        Observable<VelritixResponse> registerToken(@Path("userId") String userId, @Body VelritixRequest velritixRequest);

    }

    public static boolean DEBUG = true;

    public UserService() {
        super(UserAPI.class);
    }

    @Override
    public UserAPI getAPI() {
        // The cast only holds because the constructor passed UserAPI.class to the base class;
        // giving it another interface would make this cast fail at runtime.
        return (UserAPI) super.getAPI();
    }

    /**
     * Fetches one user by id. The response param holds a JSON array of UserInfo, and each element
     * is emitted as its own onNext, so an array of two users yields two emissions and an empty
     * array yields only completion. No scheduler is set here, unlike most methods below, so the
     * caller chooses the thread.
     */
    public Observable<UserInfo> getUserinfo(final int userinfoId) {
        return Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(final Subscriber<? super UserInfo> subscriber) {
                subscriber.onStart();

                getAPI().getUserinfo(userinfoId).subscribe(new Observer<VelritixResponse>() {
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
                        // UserInfo.getListType supplies the generic List<UserInfo> type Gson
                        // needs, since a plain class literal cannot carry the element type.
                        List<UserInfo> users = new Gson().fromJson(json, UserInfo.getListType());

                        for (UserInfo userInfo : users) {
                            subscriber.onNext(userInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the whole UserInfo as the param with no action set; updateStatusMessage uses the same
     * endpoint but adds an action and a one-field param.
     */
    public Observable<Void> updateMyUserInfo(UserInfo updatedUserinfo){
        final VelritixRequest request = new VelritixRequest.Builder().setParam(new Gson().toJson(updatedUserinfo)).build();
        return getAPI().updateMyUserinfo(request).subscribeOn(Schedulers.io()).asObservable();
    }

    /**
     * Forwards the login response unchanged. The User is serialized inside call, so each
     * subscription sends u's state at that moment and repeats the request.
     */
    public Observable<VelritixResponse> login(final User u){
        return Observable.create(new Observable.OnSubscribe<VelritixResponse>() {
            @Override
            public void call(final Subscriber<? super VelritixResponse> subscriber) {
                final VelritixRequest request = new VelritixRequest.Builder().setParam(new Gson().toJson(u)).build();
                getAPI().login(request).subscribeOn(Schedulers.io()).subscribe(new Subscriber<VelritixResponse>() {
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
                        subscriber.onNext(velritixResponse);
                    }
                });
            }
        });
    }

    public Observable<VelritixResponse> registerToken(String token){
        Device d = new Device();
        // The Device carries only the token, so that is the one field this request sets.
        d.setToken(token);

        VelritixRequest request = new VelritixRequest.Builder().setParam(new Gson().toJson(d)).build();
        // The user id is read from MyInfoDAO when registerToken runs, not when it is subscribed,
        // and results are delivered on the Android main thread.
        return getAPI()
                .registerToken(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .asObservable();
    }

    /**
     * For status "away" this builds the param {"status":"away"} and tags it STATUS_CHANGE, which
     * lets the shared /users/me endpoint tell it from a full profile update. The request is
     * rebuilt on every subscription.
     */
    public Observable<Void> updateStatusMessage(final String status){
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("status", status);

                VelritixRequest request = new VelritixRequest.Builder()
                        .setAction(ActionType.STATUS_CHANGE)
                        .setParam(jsonObject.toString())
                        .build();

                getAPI()
                        .updateMyUserinfo(request)
                        .subscribe(new Observer<Void>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                subscriber.onNext(aVoid);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends User and UserInfo together as one VELRITIXAccount and, on success, stores the returned
     * token before emitting the new UserInfo.
     */
    public Observable<UserInfo> signUp(User u, UserInfo userInfo){
        VELRITIXAccount acc = new VELRITIXAccount();
        acc.setUser(u);
        acc.setUserInfo(userInfo);

        // The request is built once here, so resubscribing sends the same serialized account even
        // if u or userInfo change afterwards.
        final VelritixRequest request = new VelritixRequest.Builder().setParam(new Gson().toJson(acc)).build();
        return Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(final Subscriber<? super UserInfo> subscriber) {
                getAPI().signUp(request).subscribeOn(Schedulers.io()).subscribe(new Observer<VelritixResponse>() {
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
                        // Only two status codes are handled: 400 becomes an error without a
                        // message, 201 is parsed, and any other code emits nothing before
                        // completion.
                        int statusCode = velritixResponse.getStatusCode();
                        if(statusCode == HttpURLConnection.HTTP_BAD_REQUEST){
                            subscriber.onError(new Throwable());
                        }
                        else if(statusCode == HttpURLConnection.HTTP_CREATED){
                            // The param is expected to be an object such as
                            // {"userInfo":{...},"token":"abc"}, from which the user info and the
                            // token are taken separately.
                            String json = velritixResponse.getParam();
                            JsonParser parse = new JsonParser();
                            JsonElement jsonElement = parse.parse(json);
                            JsonObject jobj = jsonElement.getAsJsonObject();
                            JsonObject userInfoObj = jobj.getAsJsonObject("userInfo");
                            UserInfo userInfo = new Gson().fromJson(userInfoObj.toString(), UserInfo.class);

                            String token = jobj.get("token").getAsString();
                            // The token is stored before onNext, so a subscriber reacting to the
                            // new UserInfo can already read it from MyInfoDAO.
                            MyInfoDAO.getInstance().saveToken(token);
                            subscriber.onNext(userInfo);
                        }
                    }
                });
            }
        });
    }

    public Observable<Void> sendFriendReqToFBFriends(final List<String> fbFriendsId){
        final JsonObject jsonObject = new JsonObject();
        // The list is serialized to a JSON string and stored as a string property, so ["1","2"]
        // becomes {"friendList":"[\"1\",\"2\"]"} rather than a nested array.
        jsonObject.addProperty("friendList", new Gson().toJson(fbFriendsId));

        final VelritixRequest request = new VelritixRequest.Builder()
                .setAction(ActionType.FB_FRIEND_SEND_REQ)
                .setParam(jsonObject.toString())
                .build();
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // Each emission and terminal event is forwarded unchanged; subscribeOn below moves
                // the request onto the io scheduler.
                getAPI().sendFriendReqToFBFriends(request).subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        subscriber.onNext(aVoid);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Logs in with the Facebook id, token and expiry under the FB_LOGIN action, and emits the
     * parsed friend list as a single List<UserInfo>.
     */
    public Observable<List<UserInfo>> loginFB(final String fbId, final String fbToken, final String fbExpirationAt){
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("facebookId", fbId);
        jsonObject.addProperty("facebookToken", fbToken);
        jsonObject.addProperty("facebookExpirationAt", fbExpirationAt);

        final VelritixRequest request = new VelritixRequest.Builder()
                .setAction(ActionType.FB_LOGIN)
                .setParam(jsonObject.toString())
                .build();

        return Observable.create(new Observable.OnSubscribe<List<UserInfo>>() {
            @Override
            public void call(final Subscriber<? super List<UserInfo>> subscriber) {
                // The raw ResponseBody is read instead of VelritixResponse because the friend list
                // sits nested under "result".
                getAPI().loginFB(request).subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                        // The error reaches the subscriber first and is then reported to Firebase
                        // Crash Reporting.
                        FirebaseCrash.report(e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // ResponseBody.string reads the whole body at once and can be consumed
                            // only once, so its text is kept in s for parsing.
                            String s = responseBody.string();

                            List<UserInfo> userInfos = parseUserInfos(s);

                            subscriber.onNext(userInfos);
                        } catch (IOException e) {
                            // A read failure reaches the subscriber as an error.
                            subscriber.onError(e);
                        }
                    }

                    // Walks result.param.friendList. When any of these members is missing,
                    // getAsJsonObject returns null, the next call throws NullPointerException and
                    // the catch leaves the list empty, so the subscriber gets an empty list rather
                    // than an error.
                    private List<UserInfo> parseUserInfos(String json) {
                        final JsonParser parser = new JsonParser();
                        final JsonElement jsonElement = parser.parse(json);
                        final ArrayList<UserInfo> userInfos = new ArrayList<>();
                        try {
                            final String userInfoJson =
                                    jsonElement.getAsJsonObject().getAsJsonObject("result")
                                            .getAsJsonObject("param")
                                            .getAsJsonArray("friendList")
                                            .toString();
                            userInfos.addAll(new Gson().fromJson(userInfoJson, UserInfo.getListType()));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        return userInfos;
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The user id is read from MyInfoDAO when logOut is called. Although observeOn is listed
     * before subscribeOn, the request still starts on the io scheduler and results arrive on the
     * main thread.
     */
    public Observable<Void> logOut(){
        return getAPI().logOut(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .asObservable();
    }

    public Observable<Void> active(String mode){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("active", mode);

        final VelritixRequest request = new VelritixRequest.Builder()
                .setAction(ActionType.ACTIVE_MODE)
                .setParam(jsonObject.toString())
                .build();

        // defer postpones the getAPI().active call until each subscription, while the request with
        // param {"active":mode} is built only once, when active is called.
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                return getAPI().active(request)
                        .subscribeOn(Schedulers.io())
                        .asObservable();
            }
        });
    }

    public Observable<VelritixResponse> isDuplicateEmail(String email){
        // Only the email is set, so the server receives a User that carries just that address to
        // check.
        User user = new User();
        user.setEmail(email);
        VelritixRequest request = new VelritixRequest.Builder().setParam(new Gson().toJson(user)).build();
        return getAPI().isDuplicateEmail(request).subscribeOn(Schedulers.io());
    }

    public Observable<VelritixResponse> setProfilePhotos(String profileImgUrl){
        UserInfo userInfo = MyInfoDAO.getInstance().getMyUserInfo();
        // The URL is written into the UserInfo returned by MyInfoDAO as soon as this method runs,
        // before any request is sent. The whole object is then sent as the param.
        userInfo.setProfilePicUrl(profileImgUrl);
        VelritixRequest request = new VelritixRequest.Builder().setParam(new Gson().toJson(userInfo)).build();
        return getAPI().setProfilePhotos(request).subscribeOn(Schedulers.io());
    }

}
