/*
 * Sends a password reset request for an email address and reports success or failure as a
 * completion-only Observable. resetPwd builds the JSON body up front, then on subscription PUTs it
 * to /users with req=password on the io scheduler. The raw response body is read and judged by its
 * result code first and its status code second. Success is signalled by onCompleted alone, since
 * no value is ever emitted.
 */
package me.velritix.dev.net.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Reset password service
 */

public class ResetPwdService extends BaseService {

    public interface ResetApi {
        @PUT("/users")
        Observable<ResponseBody> resetPwd(@Query("req") String req,
                                          @Body JsonObject body);
    }

    public ResetPwdService() {
        super(ResetApi.class);
    }

    @Override
    public ResetApi getAPI() {
        return (ResetApi) super.getAPI();
    }

    public Observable<Void> resetPwd(final String email) {
        final JsonObject jsonObject = new JsonObject();
        // The body sent is {"email": email, "seq": 1}.
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("seq", 1);

        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                getAPI().resetPwd("password",jsonObject)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                                // This only unsubscribes the outer subscriber; completion is
                                // signalled from onNext on success.
                                subscriber.unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    String json = responseBody.string();
                                    // A result code of 470003 reports an unknown email; any
                                    // status other than 200 is a failure too.
                                    if(getResultCode(json) == 470003){
                                        // The result code is checked before the status, so 470003
                                        // reports an invalid ID even when the status is 200.
                                        subscriber.onError(new Throwable(email + " is not a valid VELRITIX ID"));
                                    } else if(getStatusCode(json) == HttpURLConnection.HTTP_OK) {
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onError(new Throwable("Password reset failed"));
                                    }
                                } catch (IOException e) {
                                    // An unreadable body fails the reset.
                                    subscriber.onError(e);
                                }
                            }
                        });
            }

            // Any missing field or non-JSON body returns -1, which never equals 470003, so the
            // decision falls through to the status check.
            private int getResultCode(String json){
                try {
                    JsonElement element = new JsonParser().parse(json);
                    return element.getAsJsonObject().getAsJsonObject("result").getAsJsonPrimitive("code").getAsInt();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return -1;
            }
        });
    }
}
