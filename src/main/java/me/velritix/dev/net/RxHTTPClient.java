package me.velritix.dev.net;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;

/**
 * Plain HTTP GETs as Observables, for files such as voice messages.
 */
public class RxHTTPClient {

    /**
     * One client serves every call, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The response of a GET of the url, made on subscription.
     */
    public static Observable<Response> getHTTPRx(String url) {
        // defer makes the blocking call only when subscribed, on the subscribing thread. An
        // IOException becomes onError instead of being thrown. The subscriber owns the Response
        // and must close it.
        return Observable.defer(() -> {
            try {
                return Observable.just(client.newCall(new Request.Builder().url(url).build()).execute());
            } catch (java.io.IOException e) {
                return Observable.error(e);
            }
        });
    }
}
