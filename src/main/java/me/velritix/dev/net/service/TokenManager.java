package me.velritix.dev.net.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.velritix.dev.net.VelritixResponse;
import me.velritix.dev.net.VelritixResponseDeserializer;
import me.velritix.dev.util.SharePrefUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Holds the one Retrofit client used for token refresh, with VelritixResponse parsed by its own
 * deserializer.
 */
public class TokenManager implements ITokenService {
    /**
     * The token server's address; a setting that a run may point elsewhere before the first
     * token is fetched.
     */
    public static String BASE_URL = "https://api.app-backend.example";
    //singleTon;
    private static TokenManager instance;
    private final Retrofit retrofit;
    private final TokenAPI service;

    private TokenManager() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(VelritixResponse.class, new VelritixResponseDeserializer());
        final Gson myGson = gsonBuilder.create();

        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(myGson))
                .baseUrl(BASE_URL)
                .build();

        service = retrofit.create(TokenAPI.class);
    }

    public static TokenManager getInstance() {
        // Lazy creation is not synchronized, so two threads calling at once can each build an
        // instance.
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    @Override
    public void retrieveToken(String userId){
        Observable<String> tokenObservable = service.retrieveToken(userId);
        // Blocks the calling thread until the first token arrives, retrying the request up to
        // three more times on error. The token is taken on the io thread, so a caller on the main
        // thread waits but is not deadlocked.
        String token = tokenObservable.retry(3).subscribeOn(Schedulers.io()).toBlocking().first();
        saveInLocal(token);

    }

    @Override
    public String getToken(){
        // Reads the same "myToken" key that saveInLocal writes; keep the two keys in sync.
        return SharePrefUtil.getSharedPreference("myToken");
    }

    @Override
    public void saveInLocal(String token) {
        SharePrefUtil.putSharedPreference("myToken", token);
    }

    protected interface TokenAPI {
        @GET("/auth/token/refresh")
        Observable<String> retrieveToken(@Query("userId") String userId);
    }
 }
