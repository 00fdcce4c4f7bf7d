/*
 * Wraps the paged notification endpoint for the signed-in user and turns its response into a list
 * of Notification objects. getMyNotifications reads the user id from MyInfoDAO when subscribed,
 * runs the Retrofit call on the io scheduler and relays each outcome to the caller's subscriber. A
 * null response or an HTTP 204 status becomes an empty list, and any other response is parsed from
 * its param JSON with Gson. Errors reach the caller and are also reported to FirebaseCrash.
 */
package me.velritix.dev.net.service;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.Notification;
import me.velritix.dev.net.VelritixResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Noti service
 */

public class NotiService extends BaseService {

    public static boolean DEBUG = true;

    public interface NotiAPI {

        /**
         * Page 2 with offset 20 for user U becomes GET /notifications/users/U?page=2&offset=20.
         */
        @GET("/notifications/users/{id}")
        Observable<VelritixResponse> getNotifications(@Path("id") String id,
                                                   @Query("page") int page,
                                                   @Query("offset") int offset);
    }

    public NotiService() {
        super(NotiAPI.class);
    }

    @Override
    public NotiAPI getAPI() {
        // The cast holds only while the constructor passes NotiAPI.class, so the two must stay in
        // step.
        return (NotiAPI) super.getAPI();
    }


    /**
     * get notifications from my userId
     *
     * @return Observe Notification List
     */
    public Observable<List<Notification>> getMyNotifications(final int page, final int offset) {
        // Nothing is sent until subscription, and the user id is read at that moment, so user info
        // must already be loaded then.
        return Observable.create(new Observable.OnSubscribe<List<Notification>>() {
            @Override
            public void call(final Subscriber<? super List<Notification>> subscriber) {
                getAPI().getNotifications(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT(), page, offset)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<VelritixResponse>() {
                            @Override
                            public void onCompleted() {
                                // Completion is forwarded before the outer subscriber is
                                // unsubscribed, so the caller still sees onCompleted.
                                subscriber.onCompleted();
                                subscriber.unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                                FirebaseCrash.report(e);
                            }

                            @Override
                            public void onNext(VelritixResponse velritixResponse) {
                                if(velritixResponse!=null){
                                    String json = velritixResponse.getParam();

                                    Map<String, String> inputs = new HashMap<>();
                                    inputs.put("getUserIdT", MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
                                    inputs.put("page", String.valueOf(page));
                                    inputs.put("offset", String.valueOf(offset));

                                    // A 204 carries no body to parse, so an empty list is sent
                                    // instead.
                                    if (velritixResponse.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                                        subscriber.onNext(new ArrayList<Notification>());
                                        return;
                                    }

                                    // The param string must hold a JSON array matching
                                    // Notification.getListType(). A parse failure here throws
                                    // inside onNext rather than being caught.
                                    List<Notification> notis = new Gson().fromJson(json, Notification.getListType());
                                    subscriber.onNext(notis);
                                }else {
                                    subscriber.onNext(new ArrayList<Notification>());
                                }
                            }
                        });
            }
        });
    }
}
