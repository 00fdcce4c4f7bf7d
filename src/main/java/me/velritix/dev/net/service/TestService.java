/*
 * Calls GET /test and hands back the raw response body through an Observable that sends nothing
 * until it is subscribed.
 */
package me.velritix.dev.net.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

import rx.Observable;

public class TestService extends BaseService {

    /**
     * The interface is package-private, so only code in this package can name TestAPI.
     */
    interface TestAPI {
        @GET("/test")
        Observable<ResponseBody> test();
    }

    public TestService() {
        super(TestAPI.class);
    }

    @Override
    public TestAPI getAPI() {
        return (TestAPI) super.getAPI();
    }

    public Observable<ResponseBody> test(){
        return getAPI().test().asObservable();
    }
}
