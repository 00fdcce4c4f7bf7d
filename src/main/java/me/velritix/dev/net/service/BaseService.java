/*
 * Generic base for API services. Given a Retrofit interface class T, the constructor reads the
 * current token and builds an OkHttp client. It then wraps the client in Retrofit, with a Gson
 * converter that maps VelritixResponse through its deserializer and an RxJava call adapter, and
 * keeps the generated implementation for subclasses through getAPI(). Each instance has its own
 * client. That client carries the cache-control interceptor, a 30-second read timeout, the shared
 * 10 MiB response cache, a bearer-token interceptor when a token exists, and an authenticator. On
 * a 401 the authenticator fetches a new token and retries. The token in the interceptor is fixed
 * at construction.
 */
package me.velritix.dev.net.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import me.velritix.dev.app.MyApplication;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.net.VelritixResponse;
import me.velritix.dev.net.VelritixResponseDeserializer;
import me.velritix.dev.util.NetUtil;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseService<T> {

    /**
     * BEARER supplies the "Bearer" prefix for the Authorization header.
     */
    private enum TokenTYPE {
        BEARER("Bearer");
        private String type;

        TokenTYPE(String type) {
            this.type = type;
        }
    }

    /**
     * The API's address; a setting that a run may point elsewhere before the first service is
     * made.
     */
    public static String BASE_URL = "https://api.example";

    Retrofit retrofit;
    T service;
    private ITokenService tokenService;
    int counter = 0;
    OkHttpClient.Builder httpClient;


    public BaseService(Class<T> baseRes) {
        // 여기서 리스폰스 객체로 넘어온 스트링을 중간 변수인 VelritixResposne 에 맵핑해야한다.
        Gson myGson = new GsonBuilder()
                .registerTypeAdapter(VelritixResponse.class, new VelritixResponseDeserializer())
                .create();

        tokenService = TokenManager.getInstance();
        // Read once; the interceptor keeps this value for the life of the service.
        String token = tokenService.getToken();

        // Must run before the Retrofit build, which reads httpClient.build().
        createAuthHTTPClient(token);
        retrofit = new Retrofit.Builder()
                .client(httpClient.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(myGson))
                .baseUrl(BASE_URL)
                .build();
        service = retrofit.create(baseRes);
    }


    /**
     * Expects a body shaped like {"result":{"statusCode":...}}. Any parse error or missing part
     * yields 500; for example, "{}" has no "result", so getAsJsonObject returns null, the next
     * call throws, and the method returns 500.
     */
    protected static int getStatusCode(String bodyResponse) {
        int statuscode;
        try {
            JsonElement jelement = new JsonParser().parse(bodyResponse);
            statuscode = jelement.getAsJsonObject().getAsJsonObject("result").getAsJsonPrimitive("statusCode").getAsInt();
        } catch (Exception e) {
            statuscode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            e.printStackTrace();
        }

        return statuscode;
    }

    /**
     * Runs as an application interceptor, where offline requests ask for the cache, and as a
     * network interceptor, where it rewrites the server's Cache-Control before OkHttp's cache
     * stores the response.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = chain -> {
        Request request = chain.request();
        // Connectivity is checked on each pass, so the application pass and the network pass each
        // decide for themselves.
        boolean online = NetUtil.isNetworkAvailable(MyApplication.getInstance().getContext());
        if (!online) {
            // 60*60*24*3 = 259200 seconds; offline, the request asks for cached responses up to
            // three days stale.
            int maxStale = 60 * 60 * 24 * 3; // tolerate 3-day stale
            request = request.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
        // Offline with no cached entry, OkHttp answers only-if-cached with a 504 and does not use
        // the network.
        Response originalResponse = chain.proceed(request);
        Response response = originalResponse;

        if (online) {
            // Online responses are cacheable for 5 seconds, so a repeat within that time can come
            // from the cache.
            int maxAge = 5;
            response = originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        }

        return response;
    };

    /** One cache for every service: several Cache objects on one directory would corrupt it. */
    private static Cache cache;

    private void createAuthHTTPClient(String authToken) {

        // Each service instance gets its own client builder; only the cache is shared.
        httpClient = new OkHttpClient().newBuilder();

        httpClient.addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        httpClient.addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        httpClient.readTimeout(30, TimeUnit.SECONDS);

        File httpCacheDirectory = new File(MyApplication.getInstance().getContext().getCacheDir(), "responses");
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        // Every instance shares the one Cache on the "responses" directory, which is 10 MiB
        // (10485760 bytes).
        synchronized (BaseService.class) {
            // Creating the cache under the class lock means concurrent constructors make one
            // Cache, not two.
            if (cache == null) {
                cache = new Cache(httpCacheDirectory, cacheSize);
            }
        }
        httpClient.cache(cache);


        // With a null or empty token no Authorization header is added, so the first request goes
        // without one and relies on the authenticator after a 401.
        if (!TextUtils.isEmpty(authToken)) {
            setTokenInterceptor(authToken);
        }

        setAuthenticator();

    }

    private void setAuthenticator() {

        httpClient.authenticator((route, response) -> {
            // OkHttp calls this after an unauthorized response; returning null ends the attempt
            // and hands the 401 to the caller.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                // The refresh is done inside the callback, and getToken is read after it, so the
                // retry uses the token retrieveToken stored.
                tokenService.retrieveToken(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
                String refreshedToken = tokenService.getToken();
                Request request = response.request().newBuilder()
                        .header("Authorization", TokenTYPE.BEARER.type + " " + refreshedToken)
                        .build();

                return request;
            } else {
                return null;
            }
        });


    }

    private void setTokenInterceptor(String authToken) { //AuthInterceptor

        // Added after the cache-control interceptor, so it runs after it in the application chain.
        // It sets the header with the token captured at construction.
        httpClient.addInterceptor(chain -> {

            Request original = chain.request();
            Request.Builder reqBuilder = original
                    .newBuilder()
                    .header("Authorization", TokenTYPE.BEARER.type + " " + authToken) // 여기서 헤더에 토큰 정보 넣어준다.
                    .method(original.method(), original.body());

            Request req = reqBuilder.build();
            return chain.proceed(req);
        });
    }


   protected T getAPI() {
       // Returns the Retrofit-generated implementation of T that the constructor built.
       return service;
   }

}
